/*
 * One import event with optional text, source, target and timestamp. There are no setters; only
 * the nested builder writes the fields. The builder creates the message up front and sets fields
 * on it directly, so build returns that same object rather than a copy.
 */
package com.dorviza.webcenter.graph.importer;

import com.dorviza.webcenter.graph.EntityReference;

import java.io.Serializable;

public class ImportMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public static Builder builder(ImportEvent event) {
        return new Builder(event);
    }

    public ImportMessage(ImportEvent event) {
        this.event = event;
    }

    private final ImportEvent event;
    private String message;
    private EntityReference source;
    private EntityReference target;
    private Long timestamp;

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ImportEvent getEvent() {
        return event;
    }

    public EntityReference getSource() {
        return source;
    }

    public EntityReference getTarget() {
        return target;
    }

    public static class Builder {
        private final ImportMessage message;

        private Builder(ImportEvent event) {
            this.message = new ImportMessage(event);
            // The timestamp defaults to the creation time in milliseconds since the epoch, and
            // timestamp(long) can replace it later.
            this.message.timestamp = System.currentTimeMillis();
        }

        public Builder source(EntityReference source) {
            message.source = source;
            return this;
        }

        public Builder target(EntityReference target) {
            message.target = target;
            return this;
        }

        public Builder message(String message) {
            this.message.message = message;
            return this;
        }

        public Builder timestamp(long ts) {
            message.timestamp = ts;
            return this;
        }

        /**
         * Builder calls made after build still change the returned message, since no copy is made.
         */
        public ImportMessage build() {
            return message;
        }
    }

}
