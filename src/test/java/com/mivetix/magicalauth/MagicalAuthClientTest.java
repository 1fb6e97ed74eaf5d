package com.mivetix.magicalauth;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mivetix.magicalauth.exceptions.DesktopWaitException;
import com.mivetix.magicalauth.exceptions.DeviceBindingException;
import com.mivetix.magicalauth.exceptions.SessionNotFoundException;
import com.mivetix.magicalauth.exceptions.UnauthorizedException;
import com.mivetix.magicalauth.models.AuthenticationStrategy;
import com.mivetix.magicalauth.models.ClientInfo;
import com.mivetix.magicalauth.models.CompleteRequest;
import com.mivetix.magicalauth.models.GetPhoneNumberRequest;
import com.mivetix.magicalauth.models.PrepareOptions;
import com.mivetix.magicalauth.models.PrepareRequest;
import com.mivetix.magicalauth.models.PrepareResult;
import com.mivetix.magicalauth.models.RequestOptions;
import com.mivetix.magicalauth.models.SessionInfo;
import com.mivetix.magicalauth.models.SessionStatus;
import com.mivetix.magicalauth.models.UseCase;
import com.mivetix.magicalauth.models.VerifyPhoneNumberRequest;
import com.mivetix.magicalauth.models.VerifyPhoneNumberResponse;
import com.mivetix.magicalauth.stub.StandInServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * One test a job, each through a client built as a caller builds it, over HTTP to the stand-in.
 */
class MagicalAuthClientTest {
    private static final String PHONE = "+15550001234";
    private static final String CREDENTIAL = "ts43:" + PHONE;

    private static StandInServer server;
    private static MagicalAuthClient client;

    @BeforeAll
    static void startServer() throws Exception {
        server = StandInServer.start(0, "test-client", "test-secret");
        client = client("test-secret");
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    private static MagicalAuthClient client(String secret) {
        return MagicalAuthClient.builder()
                .clientId("test-client")
                .clientSecret(secret)
                .baseUrl(server.baseUrl())
                .build();
    }

    private static PrepareResult prepare(String platform, UseCase useCase) throws Exception {
        return client.prepare(PrepareRequest.builder()
                .useCase(useCase)
                .phoneNumber(PHONE)
                .clientInfo(platform == null ? null : ClientInfo.builder().userAgent("test-agent").platform(platform).build())
                .build());
    }

    private static long count(String line) {
        return server.requestLog().stream().filter(line::equals).count();
    }

    /** Follows the link URL as a browser would, without following the redirect. */
    private static String aggCode(PrepareResult prepared) throws Exception {
        URL url = new URL(prepared.getResponse().getData().get("url").toString());
        HttpURLConnection browser = (HttpURLConnection) url.openConnection();
        browser.setInstanceFollowRedirects(false);
        String location = browser.getHeaderField("Location");
        return location.substring(location.indexOf("agg_code=") + "agg_code=".length());
    }

    @Test
    void clientFetchesTokenOnceReusesItAndFetchesAgainAfterInvalidate() throws Exception {
        MagicalAuthClient fresh = client("test-secret");
        String tokenRequest = "POST " + StandInServer.TOKEN_PATH;
        long before = count(tokenRequest);
        String key = fresh.prepare(PrepareRequest.builder().useCase(UseCase.GET_PHONE_NUMBER).build())
                .getSession().getSessionKey();
        fresh.checkStatus(key);
        assertEquals(before + 1, count(tokenRequest));
        fresh.invalidateToken();
        fresh.checkStatus(key);
        assertEquals(before + 2, count(tokenRequest));

        assertThrows(UnauthorizedException.class, () -> client("wrong-secret").checkStatus(key));
    }

    @Test
    void prepareReturnsStrategySessionAndFeCodeForLinkOnly() throws Exception {
        PrepareResult link = prepare("web", UseCase.GET_PHONE_NUMBER);
        assertEquals(AuthenticationStrategy.LINK, link.getAuthenticationStrategy());
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(link.getFeCode().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), server.session(link.getSession().getSessionKey()).feHash);
        assertTrue(link.getSession().getNonce().matches("[A-Za-z0-9]{32}"));

        PrepareResult ts43 = prepare(null, UseCase.GET_PHONE_NUMBER);
        assertEquals(AuthenticationStrategy.TS43, ts43.getAuthenticationStrategy());
        assertNull(ts43.getFeCode());

        PrepareResult desktop = prepare("desktop", UseCase.GET_PHONE_NUMBER);
        assertEquals(AuthenticationStrategy.DESKTOP, desktop.getAuthenticationStrategy());
        assertNull(desktop.getFeCode());
        assertNotNull(desktop.getResponse().getChallenge().getPattern());

        PrepareResult withNonce = client.prepare(PrepareRequest.builder()
                .useCase(UseCase.GET_PHONE_NUMBER).nonce("caller-nonce").build());
        assertEquals("caller-nonce", withNonce.getSession().getNonce());
    }

    @Test
    void completeBindsTheFeCodeAndAggCodeToTheSession() throws Exception {
        PrepareResult prepared = prepare("web", UseCase.GET_PHONE_NUMBER);
        String key = prepared.getSession().getSessionKey();
        String aggCode = aggCode(prepared);

        CompleteRequest wrongCode = CompleteRequest.builder().sessionKey(key)
                .feCode(DeviceBinding.generateFeCode()).aggCode(aggCode).build();
        assertThrows(DeviceBindingException.class, () -> client.complete(wrongCode));

        assertEquals("completed", client.complete(CompleteRequest.builder().sessionKey(key)
                .feCode(prepared.getFeCode()).aggCode(aggCode).build()).getStatus());
    }

    @Test
    void verifyPhoneNumberMatchesAndDesktopWaitsForItsMobileSide() throws Exception {
        VerifyPhoneNumberResponse verified = client.verifyPhoneNumber(VerifyPhoneNumberRequest.builder()
                .session(prepare(null, UseCase.VERIFY_PHONE_NUMBER).getSession()).credential(CREDENTIAL).build());
        assertTrue(verified.isVerified());
        assertEquals(PHONE, verified.getPhoneNumber());

        PrepareResult desktop = prepare("desktop", UseCase.VERIFY_PHONE_NUMBER);
        VerifyPhoneNumberRequest desktopVerify = VerifyPhoneNumberRequest.builder()
                .session(desktop.getSession()).credential(CREDENTIAL).build();
        DesktopWaitException wait = assertThrows(DesktopWaitException.class,
                () -> client.verifyPhoneNumber(desktopVerify));
        assertEquals(2, wait.getWaitResponse().getPollInterval());

        PrepareResult mobile = client.prepare(PrepareRequest.builder()
                .clientInfo(ClientInfo.builder().userAgent("phone").build())
                .options(PrepareOptions.builder().parentSessionId(desktop.getResponse().getChallenge().getSessionId()).build())
                .build());
        assertThrows(DesktopWaitException.class, () -> client.verifyPhoneNumber(desktopVerify));
        client.getPhoneNumber(GetPhoneNumberRequest.builder().session(mobile.getSession()).credential(CREDENTIAL).build());

        assertTrue(client.verifyPhoneNumber(desktopVerify).isVerified());
    }

    @Test
    void getPhoneNumberReturnsTheCredentialsNumber() throws Exception {
        SessionInfo session = prepare(null, UseCase.GET_PHONE_NUMBER).getSession();
        assertEquals("+15550009876", client.getPhoneNumber(GetPhoneNumberRequest.builder()
                .session(session).credential("ts43:+15550009876").build()).getPhoneNumber());
    }

    @Test
    void reportInvocationSucceedsForPreparedSessionOnly() throws Exception {
        String key = prepare(null, UseCase.GET_PHONE_NUMBER).getSession().getSessionKey();
        assertTrue(client.reportInvocation(key).isSuccess());
        assertThrows(SessionNotFoundException.class, () -> client.reportInvocation("no-such-session"));
    }

    @Test
    void statusMovesFromPendingToCompletedAndPublicStatusNeedsNoToken() throws Exception {
        SessionInfo session = prepare(null, UseCase.GET_PHONE_NUMBER).getSession();
        assertEquals(SessionStatus.PENDING, client.checkStatus(session.getSessionKey()).getStatus());
        client.getPhoneNumber(GetPhoneNumberRequest.builder().session(session).credential(CREDENTIAL).build());
        assertEquals(SessionStatus.COMPLETED, client.checkStatus(session.getSessionKey()).getStatus());
        assertEquals(SessionStatus.COMPLETED,
                client("wrong-secret").checkStatusPublic(session.getSessionKey()).getStatus());

        SessionNotFoundException notFound = assertThrows(SessionNotFoundException.class,
                () -> client.checkStatus("a b/c?d&e"));
        assertTrue(notFound.getMessage().endsWith(": a b/c?d&e"), notFound.getMessage());
    }

    @Test
    void correlationIdIsSentOnlyWhenNonEmpty() throws Exception {
        String key = client.prepare(PrepareRequest.builder().useCase(UseCase.GET_PHONE_NUMBER).build(),
                RequestOptions.builder().correlationId("corr-42").build()).getSession().getSessionKey();
        assertEquals(1, count("POST /magic-auth/v2/auth/prepare correlation_id=corr-42"));

        client.checkStatusPublic(key, RequestOptions.builder().correlationId("").build());
        List<String> log = server.requestLog();
        assertEquals("GET /public/status/" + key, log.get(log.size() - 1));
    }

    @Test
    void callersLoggerReceivesDebugLinesWithThePhoneNumberMasked() throws Exception {
        List<String> lines = new ArrayList<>();
        Logger recorder = new Logger() {
            public void debug(String message, Object... args) {
                lines.add(message + " " + Arrays.toString(args));
            }

            public void info(String message, Object... args) {
                lines.add(message + " " + Arrays.toString(args));
            }

            public void warn(String message, Object... args) {
                lines.add(message + " " + Arrays.toString(args));
            }

            public void error(String message, Object... args) {
                lines.add(message + " " + Arrays.toString(args));
            }
        };
        MagicalAuthClient logged = MagicalAuthClient.builder().clientId("test-client").clientSecret("test-secret")
                .baseUrl(server.baseUrl()).logger(recorder).build();
        for (String phone : new String[] {"+15550009876", "+1555012"}) {
            SessionInfo session = logged.prepare(PrepareRequest.builder().useCase(UseCase.GET_PHONE_NUMBER).build())
                    .getSession();
            logged.getPhoneNumber(GetPhoneNumberRequest.builder().session(session).credential("ts43:" + phone).build());
        }

        assertTrue(lines.contains("Refreshing access token []"), lines.toString());
        assertTrue(lines.contains("Phone number retrieved, phone={} [+155***9876]"), lines.toString());
        assertTrue(lines.contains("Phone number retrieved, phone={} [***]"), lines.toString());
        assertTrue(lines.stream().noneMatch(line -> line.contains("+15550009876") || line.contains("+1555012]")),
                lines.toString());
    }

    @Test
    void prepareResponseSerializesWithItsApiNames() throws Exception {
        PrepareResult prepared = prepare(null, UseCase.GET_PHONE_NUMBER);
        JsonNode json = new ObjectMapper().readTree(new ObjectMapper().writeValueAsString(prepared.getResponse()));
        assertEquals("ts43", json.path("authentication_strategy").asText());
        assertEquals(prepared.getSession().getSessionKey(), json.path("session").path("session_key").asText());
        assertEquals("ts43", json.path("session").path("protocol_type").asText());
    }
}
