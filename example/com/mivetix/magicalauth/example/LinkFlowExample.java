package com.mivetix.magicalauth.example;

import com.mivetix.magicalauth.MagicalAuthClient;
import com.mivetix.magicalauth.exceptions.MagicalAuthException;
import com.mivetix.magicalauth.models.ClientInfo;
import com.mivetix.magicalauth.models.CompleteRequest;
import com.mivetix.magicalauth.models.CompleteResponse;
import com.mivetix.magicalauth.models.GetPhoneNumberRequest;
import com.mivetix.magicalauth.models.GetPhoneNumberResponse;
import com.mivetix.magicalauth.models.PrepareRequest;
import com.mivetix.magicalauth.models.PrepareResult;
import com.mivetix.magicalauth.models.UseCase;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs the link flow end to end against an API (or the stand-in server).
 *
 * <p>Arguments: base URL, client ID, client secret, and the credential the carrier gives for the
 * device (the stand-in accepts {@code ts43:<phone number>}).</p>
 */
public final class LinkFlowExample {

    public static void main(String[] args) throws Exception {
        try {
            run(args);
        } catch (MagicalAuthException e) {
            System.err.println(e.getClass().getSimpleName() + " (" + e.getCode() + ", HTTP " + e.getStatus()
                    + "): " + e.getMessage());
            System.exit(1);
        }
    }

    private static void run(String[] args) throws Exception {
        String baseUrl = args.length > 0 ? args[0] : "http://localhost:8080";
        String clientId = args.length > 1 ? args[1] : "demo-client";
        String clientSecret = args.length > 2 ? args[2] : "demo-secret";
        String credential = args.length > 3 ? args[3] : "ts43:+15550001234";

        MagicalAuthClient client = MagicalAuthClient.builder()
                .clientId(clientId)
                .clientSecret(clientSecret)
                .baseUrl(baseUrl)
                .build();

        PrepareResult prepared = client.prepare(PrepareRequest.builder()
                .useCase(UseCase.GET_PHONE_NUMBER)
                .clientInfo(ClientInfo.builder().userAgent("Mozilla/5.0 (example)").build())
                .build());
        String sessionKey = prepared.getSession().getSessionKey();
        System.out.println("prepare: " + prepared);

        // The browser, holding the FE code in its cookie, is sent to the link URL; the redirect
        // it gets back carries the AGG code.
        String linkUrl = prepared.getResponse().getData().get("url").toString();
        HttpURLConnection browser = (HttpURLConnection) new URL(linkUrl).openConnection();
        browser.setInstanceFollowRedirects(false);
        String location = browser.getHeaderField("Location");
        String aggCode = location.substring(location.indexOf("agg_code=") + "agg_code=".length());
        System.out.println("link: redirected to " + location);

        CompleteResponse completed = client.complete(CompleteRequest.builder()
                .sessionKey(sessionKey)
                .feCode(prepared.getFeCode())
                .aggCode(aggCode)
                .build());
        System.out.println("complete: " + completed);

        GetPhoneNumberResponse phone = client.getPhoneNumber(GetPhoneNumberRequest.builder()
                .session(prepared.getSession())
                .credential(credential)
                .build());
        System.out.println("getPhoneNumber: " + phone);

        System.out.println("checkStatus: " + client.checkStatus(sessionKey));
        System.out.println("checkStatusPublic: " + client.checkStatusPublic(sessionKey));
        System.out.println("reportInvocation: success=" + client.reportInvocation(sessionKey).isSuccess());
    }
}
