package com.mivetix.magicalauth;

import com.mivetix.magicalauth.exceptions.DeviceBindingException;
import com.mivetix.magicalauth.exceptions.MagicalAuthException;
import com.mivetix.magicalauth.exceptions.ValidationException;
import com.mivetix.magicalauth.internal.HttpRequest;
import com.mivetix.magicalauth.internal.HttpResponse;
import com.mivetix.magicalauth.models.CompleteRequest;
import com.mivetix.magicalauth.models.PrepareOptions;
import com.mivetix.magicalauth.models.PrepareRequest;
import com.mivetix.magicalauth.models.SessionInfo;
import com.mivetix.magicalauth.models.UseCase;
import com.mivetix.magicalauth.models.VerifyPhoneNumberRequest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Client rules that need answers the stand-in does not give, through a plugged-in HttpExecutor.
 */
class ClientRulesTest {
    private static final String HEX64 = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    private final List<HttpRequest> requests = new ArrayList<>();

    /** A client whose token requests succeed and whose API calls all get the given answer. */
    private MagicalAuthClient client(HttpExecutor api) {
        return MagicalAuthClient.builder().clientId("id").clientSecret("secret").baseUrl("http://api.test")
                .httpExecutor(request -> {
                    requests.add(request);
                    return request.getUrl().endsWith("/oauth2/token")
                            ? new HttpResponse(200, Collections.emptyMap(), "{\"access_token\":\"t\"}")
                            : api.execute(request);
                })
                .build();
    }

    private MagicalAuthClient answering(String body) {
        return client(request -> new HttpResponse(200, Collections.emptyMap(), body));
    }

    private static void assertThrowsWithField(Executable call, String field) {
        assertTrue(assertThrows(ValidationException.class, call).getFieldErrors().containsKey(field), field);
    }

    @Test
    void requestsAreValidatedInOrderBeforeAnythingIsSent() {
        MagicalAuthClient client = answering("{}");
        assertThrowsWithField(() -> client.prepare(PrepareRequest.builder().build()), "use_case");
        assertThrowsWithField(() -> client.prepare(PrepareRequest.builder()
                .options(PrepareOptions.builder().parentSessionId("").build()).build()), "use_case");
        assertThrowsWithField(() -> client.prepare(PrepareRequest.builder()
                .useCase(UseCase.VERIFY_PHONE_NUMBER).phoneNumber("").build()), "phone_number");

        assertThrowsWithField(() -> client.complete(CompleteRequest.builder()
                .sessionKey("").feCode("").aggCode("").build()), "session_key");
        MagicalAuthException missingCookie = assertThrows(MagicalAuthException.class, () -> client.complete(
                CompleteRequest.builder().sessionKey("k").feCode("").aggCode("").build()));
        assertEquals("MISSING_BINDING_COOKIE", missingCookie.getCode());
        assertEquals(403, missingCookie.getStatus());
        assertThrowsWithField(() -> client.complete(CompleteRequest.builder()
                .sessionKey("k").feCode(HEX64).aggCode("").build()), "agg_code");
        assertThrows(DeviceBindingException.class, () -> client.complete(CompleteRequest.builder()
                .sessionKey("k").feCode(HEX64.substring(1)).aggCode(HEX64).build()));
        assertThrows(DeviceBindingException.class, () -> client.complete(CompleteRequest.builder()
                .sessionKey("k").feCode(HEX64).aggCode(HEX64.replace('a', 'g')).build()));

        SessionInfo session = SessionInfo.builder().sessionKey("k").build();
        assertThrowsWithField(() -> client.verifyPhoneNumber(VerifyPhoneNumberRequest
                .builder().session(SessionInfo.builder().sessionKey("").build()).credential("c").build()),
                "session.session_key");
        assertThrowsWithField(() -> client.verifyPhoneNumber(VerifyPhoneNumberRequest
                .builder().session(session).credential("").build()), "credential");
        assertThrows(ValidationException.class, () -> client.checkStatus(""));
        assertThrows(ValidationException.class, () -> client.reportInvocation(""));

        assertTrue(requests.isEmpty());
    }

    @Test
    void bindingCodesInEitherCasePassToTheServer() throws Exception {
        answering("{\"status\":\"completed\"}").complete(CompleteRequest.builder()
                .sessionKey("k").feCode(HEX64.toUpperCase()).aggCode(HEX64).build());
        assertTrue(requests.get(1).getBody().contains(HEX64.toUpperCase()));
    }

    @Test
    void serverFeCodeReplacesTheLocalOneOnlyWhenItIs64Hex() throws Exception {
        String prepared = "{\"authentication_strategy\":\"link\",\"session\":{\"session_key\":\"k\"},"
                + "\"data\":{\"fe_code\":\"%s\"}}";
        PrepareRequest request = PrepareRequest.builder().useCase(UseCase.GET_PHONE_NUMBER).build();

        assertEquals(HEX64, answering(String.format(prepared, HEX64.toUpperCase())).prepare(request).getFeCode());

        for (String invalid : new String[] {HEX64.substring(1), HEX64.replace('a', 'z')}) {
            String feCode = answering(String.format(prepared, invalid)).prepare(request).getFeCode();
            assertNotEquals(invalid.toLowerCase(), feCode);
            assertTrue(DeviceBinding.isValidBindingCode(feCode), feCode);
        }
    }

    @Test
    void transportFailureBecomesRequestFailedWithStatusZero() {
        IOException refused = new IOException("connection refused");
        MagicalAuthException e = assertThrows(MagicalAuthException.class,
                () -> client(request -> { throw refused; }).checkStatus("k"));
        assertEquals("REQUEST_FAILED", e.getCode());
        assertEquals(0, e.getStatus());
        assertEquals(refused, e.getCause());
    }
}
