/*
 * Request body for a chat model call: a model ID, a message list and generation settings with
 * fixed defaults. buildDefaultChatRequest sets only the model and messages, so requests built
 * through it keep every default below.
 */
package com.dorviza.webcenter.aigateway.dto;

import java.util.List;

public class ChatRequest {
    private String modelId;
    private List<Message> messages;
    /**
     * Defaults: temperature and top-p 0.1, up to 4096 output tokens, text format, one choice and
     * no penalties.
     */
    private double temperature = 0.1;
    private double topP = 0.1;
    private int maxOutputTokens = 4096;
    private String responseFormat = "text";
    private int choicesNum = 1;
    private double frequencyPenalty = 0;
    private double presencePenalty = 0;

    /**
     * Immutable: role and content are fixed at construction.
     */
    public static class Message {
        public enum Role {
            SYSTEM, USER, ASSISTANT
        }
        private final Role role;
        private final String content;

        public Message(Role role, String content) {
            this.role = role;
            this.content = content;
        }
    }

    public static Message buildMessage(Message.Role role, String content) {
        return new Message(role, content);
    }

    public static ChatRequest buildDefaultChatRequest(String modelId, List<Message> messages) {
        ChatRequest request = new ChatRequest();
        request.modelId = modelId;
        request.messages = messages;

        return request;
    }
}
