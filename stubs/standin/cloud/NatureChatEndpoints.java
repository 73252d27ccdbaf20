// Stand-in for the cloud's nature chat service (chat about a bird, answers streamed as server-sent events): see README, "Stand-ins".
package standin.cloud;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A chat opens about one bird; each message is answered as a stream: start, the answer in pieces
 * (built from the bird the chat is about and what was asked), the questions not asked yet as
 * suggestions, end. A message with no content or no session gets an error event.
 */
final class NatureChatEndpoints {
    /** One chat: the bird it is about and the questions asked so far. */
    static final class Chat {
        final String birdName;
        final String story;
        final List<String> asked = new ArrayList<>();

        Chat(String birdName, String story) {
            this.birdName = birdName;
            this.story = story;
        }
    }

    private NatureChatEndpoints() {
    }

    static void register(CloudStandIn cloud) {
        // Chats opened, by account and bird; and the sessions that messages name.
        Map<String, Chat> opened = new ConcurrentHashMap<>();
        Map<String, Chat> sessions = new ConcurrentHashMap<>();
        // The reply's fields stand at its top level, next to result and msg.
        cloud.handle("/nature-chat/api/chat/init", call -> {
            String name = name(call.body);
            if (name == null) {
                return CloudStandIn.fail(-102, "bird_name or bird_scientific_name missing");
            }
            JSONObject reply = CloudStandIn.envelope(0, "success", null);
            reply.remove("data");
            reply.put("canAsk", true);
            reply.put("birdMembershipType", "free");
            reply.put("isSharedSession", false);
            reply.put("initialQuestions", questions(name));
            opened.put(call.account.id + "/" + name, new Chat(name, call.body.getString("bird_story")));
            return reply;
        });
        cloud.handleStream("/nature-chat/api/chat/message", (call, send) -> {
            String content = call.body.getString("content");
            String session = call.body.getString("sessionId");
            String name = name(call.body);
            if (content == null || content.isBlank() || session == null || session.isBlank()) {
                send.accept(event("error", "error", "sessionId and content are needed"));
                return;
            }
            // A session's first message names the bird of a chat opened before.
            Chat chat = sessions.computeIfAbsent(session, s -> opened.get(call.account.id + "/" + name));
            if (chat == null) {
                send.accept(event("error", "error", "no chat opened for this bird"));
                return;
            }
            chat.asked.add(content);
            send.accept(event("start", null, null));
            String answer = "About the " + chat.birdName + ": you asked \"" + content + "\". "
                    + (chat.story == null || chat.story.isEmpty() ? "It was seen at your feeder." : chat.story);
            for (String piece : answer.split("(?<=\\. )")) {
                send.accept(event("content", "content", piece));
            }
            List<String> left = new ArrayList<>(questions(chat.birdName));
            left.removeAll(chat.asked);
            JSONObject suggestions = new JSONObject();
            suggestions.put("type", "suggestions");
            suggestions.put("suggestions", left);
            send.accept(suggestions.toJSONString());
            send.accept(event("end", null, null));
        });
    }

    private static String name(JSONObject body) {
        String name = body.getString("bird_name");
        return name != null && !name.isEmpty() ? name : body.getString("bird_scientific_name");
    }

    private static List<String> questions(String bird) {
        return List.of("What does the " + bird + " eat?", "Where does the " + bird + " nest?",
                "How long does the " + bird + " live?");
    }

    private static String event(String type, String key, String value) {
        JSONObject e = new JSONObject();
        e.put("type", type);
        if (key != null) {
            e.put(key, value);
        }
        return e.toJSONString();
    }
}
