/*
 * Receives streamed chat output: content chunks, suggestions, completion, or an error with a code.
 */
package com.ai.naturechat;

import java.util.List;

public interface NatureChatStreamListener {

    void onContent(String content);

    void onDone();

    void onError(String code, String message);

    void onSuggestions(List<String> suggestions);
}
