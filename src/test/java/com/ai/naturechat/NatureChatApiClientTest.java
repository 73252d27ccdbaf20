package com.ai.naturechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ai.addxbase.SdkSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.schedulers.Schedulers;

/** A nature chat as SDKPlugin's NatureChatCore module opens it and sends a message, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NatureChatApiClientTest {
    private SdkSession session;

    /** Collects what a streamed answer hands the listener. */
    static final class Stream implements NatureChatStreamListener {
        final List<String> content = new CopyOnWriteArrayList<>();
        volatile List<String> suggestions;
        volatile boolean done;
        volatile String error;

        @Override
        public void onContent(String text) {
            content.add(text);
        }

        @Override
        public void onDone() {
            done = true;
        }

        @Override
        public void onError(String code, String message) {
            error = message;
        }

        @Override
        public void onSuggestions(List<String> list) {
            suggestions = list;
        }

        boolean ended() {
            return done || error != null;
        }
    }

    @After
    public void tearDown() {
        if (session != null) {
            session.close();
        }
    }

    @Test
    public void initThenAMessageStreamsContentSuggestionsAndEnd() throws Exception {
        session = SdkSession.signedIn("birder", "third-party-token-birder");
        NatureChatInitResponse[] init = new NatureChatInitResponse[1];
        Throwable[] failed = new Throwable[1];
        NatureChatApiClient.initChat(new NatureChatInitRequest("Cardinalis cardinalis", "Northern cardinal",
                        "A red bird at the feeder.", null, "en", "UTC", "app", null, null))
                .subscribeOn(Schedulers.io())
                .subscribe(resp -> init[0] = resp, e -> failed[0] = e);
        session.await(() -> init[0] != null || failed[0] != null);
        assertNull(failed[0]);
        assertEquals(Integer.valueOf(0), init[0].getResult());
        assertEquals(Boolean.TRUE, init[0].getCanAsk());
        assertEquals(3, init[0].getInitialQuestions().size());

        String question = init[0].getInitialQuestions().get(0);
        Stream stream = new Stream();
        NatureChatApiClient.sendMessage(new NatureChatMessageRequest("session-1", question, "chat", null,
                "Cardinalis cardinalis", "Northern cardinal", null, null, "en", "UTC", null, null), stream);
        session.await(stream::ended);
        assertNull(stream.error);
        String answer = String.join("", stream.content);
        assertTrue(answer, answer.contains(question));
        assertTrue(answer, answer.contains("A red bird at the feeder."));
        assertEquals(2, stream.suggestions.size());
        assertTrue(stream.done);
    }

    @Test
    public void anEmptyMessageEndsInAnError() throws Exception {
        session = SdkSession.signedIn("birder", "third-party-token-birder");
        Stream stream = new Stream();
        NatureChatApiClient.sendMessage(new NatureChatMessageRequest("session-2", "", "chat", null,
                null, "Northern cardinal", null, null, "en", "UTC", null, null), stream);
        session.await(stream::ended);
        assertEquals("sessionId and content are needed", stream.error);
        assertTrue(stream.content.isEmpty());
    }
}
