/*
 * Walks a Gson tree depth-first and calls onElement for each JSON object, passing the field name
 * it was reached through. A stack of enclosing elements is kept for subclasses. read clears the
 * stack and calls onRoot once when the root is an object, then starts the walk.
 */
package com.dorviza.webcenter.configuration.visitor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

public abstract class JSONDomVisitor {
    /**
     * The element is pushed before onElement runs, so during that call the top of the stack is the
     * object itself and the entries below it are its containers.
     */
    protected Deque<JsonElement> stack = new ArrayDeque<>();

    public void read(final JsonElement element) {
        stack.clear();
        if (element.isJsonObject()) {
            onRoot(element.getAsJsonObject());
        }
        // The root is visited with a null field name.
        visitElement(null, element);
    }

    private void visitElement(final String field, final JsonElement element) {
        stack.push(element);
        if (element.isJsonObject()) {
            final JsonObject ob = element.getAsJsonObject();
            onElement(field, ob);
            for (Map.Entry<String, JsonElement> entry: ob.entrySet()) {
                visitElement(entry.getKey(), entry.getValue());
            }
        }
        else if (element.isJsonArray()) {
            final JsonArray arr = element.getAsJsonArray();
            for (JsonElement child: arr) {
                // Array items inherit the array's field name, so each object in
                // "items":[{...},{...}] reaches onElement with name "items". Arrays themselves and
                // primitives never reach onElement.
                visitElement(field, child);
            }
        }
        stack.pop();
    }

    protected void onRoot(final JsonObject element) {
    }

    protected abstract void onElement(String name, JsonObject element);

    /**
     * read never calls this hook.
     */
    protected void onComplete() {
    }

}
