/*
 * Tests BirdRecognizeCore and NatureChatCore against a signed-in session. The bird tests register
 * a wiki page, or leave it out, and check that the returned bird JSON holds the intro text and
 * image only when a page exists. They also check that malformed arguments end in error code -1.
 * The chat tests check that an empty message ends in an error with no content sent. They also
 * check that, after initChat, a message is answered with streamed onContent and onSuggestions
 * callbacks before onDone.
 */
package com.melvimex.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** BirdRecognizeCore's and NatureChatCore's jobs from Dart: a bird's wiki intro, and a chat about it with the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BirdAndNatureChatStartTest {
    private StartSession session;

    @Before
    public void start() throws Exception {
        session = new StartSession();
        session.signIn("nat", "third-party-token-chat");
    }

    @After
    public void stop() {
        session.close();
    }

    @Test
    public void aBirdGetsItsWikiIntroAndImage() {
        // Registers an English page under the title that matchName uses, with its text and image
        // URL.
        session.wiki.addPage("en", "Northern cardinal", "The northern cardinal is a songbird.", "http://127.0.0.1/cardinal.jpg");
        // ok returns the success arguments; the whole list is turned into one string so the intro
        // and image can be searched in it.
        String bird = String.valueOf(session.ok("BirdRecognizeCore", "getWikiCurrentBirdInfo",
                "{\"matchName\":\"Northern cardinal\",\"currentLanguage\":\"en\"}"));
        assertTrue(bird, bird.contains("The northern cardinal is a songbird.") && bird.contains("http://127.0.0.1/cardinal.jpg"));
    }

    @Test
    public void aBirdWithNoPageGetsNoIntroAndUnreadableArgumentsFail() {
        // Argument 2 of onSuccess is the bird as a JSON string.
        String bird = (String) StartSession.args(session.awaitCallback(session.callSDK("BirdRecognizeCore",
                "getWikiCurrentBirdInfo", "{\"matchName\":\"Nowhere warbler\",\"currentLanguage\":\"en\"}"), "onSuccess")).get(2);
        // An unknown bird still comes back with its name but without the wikiBirdDesc and
        // wikiBirdIcon keys.
        assertTrue(bird, bird.contains("Nowhere warbler") && !bird.contains("wikiBirdDesc") && !bird.contains("wikiBirdIcon"));

        // The argument is not well-formed JSON, so the call ends in onError.
        Map<String, Object> bad = session.awaitCallback(session.callSDK("BirdRecognizeCore", "getWikiCurrentBirdInfo", "{matchName"), "onError");
        // Argument 0 of onError is the error code.
        assertEquals(-1, StartSession.args(bad).get(0));
    }

    @Test
    public void anEmptyChatMessageEndsInAnError() {
        // content is empty while sessionId is present.
        String message = session.callSDK("NatureChatCore", "sendMessage", "{\"sessionId\":\"chat-2\","
                + "\"bird_name\":\"Northern cardinal\",\"content\":\"\",\"language\":\"en\"}");
        Map<String, Object> end = session.awaitCallback(message, "onDone", "onError");
        // Argument 1 of the error holds its message.
        assertEquals("sessionId and content are needed", StartSession.args(end).get(1));
        // No content was streamed before the error.
        assertTrue(session.callbacks(message).stream().noneMatch(c -> "onContent".equals(c.get("method"))));
    }

    @Test
    public void aChatOpensAboutABirdAndAMessageIsAnsweredAsAStream() {
        // initChat opens the chat with the bird's name, its story and the language before any
        // message is sent.
        session.ok("NatureChatCore", "initChat",
                "{\"bird_name\":\"Northern cardinal\",\"bird_story\":\"seen at the feeder\",\"language\":\"en\"}");

        String message = session.callSDK("NatureChatCore", "sendMessage", "{\"sessionId\":\"chat-1\","
                + "\"bird_name\":\"Northern cardinal\",\"content\":\"What does it eat?\",\"language\":\"en\"}");
        Map<String, Object> end = session.awaitCallback(message, "onDone", "onError");
        // The whole callback serves as the assertion message, so a failure shows what ended the
        // stream.
        assertEquals(end.toString(), "onDone", end.get("method"));
        // At least one content chunk and one suggestions callback arrive for the message.
        assertTrue(session.callbacks(message).stream().anyMatch(c -> "onContent".equals(c.get("method"))));
        assertTrue(session.callbacks(message).stream().anyMatch(c -> "onSuggestions".equals(c.get("method"))));
    }
}
