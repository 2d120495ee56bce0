/*
 * Builds the shared Gson instances and the hooks they run after reading. gson, made by
 * createInstance, brings ResolvedEntityGraph versions up to date and resets BaseObject state after
 * reading. graphJson additionally skips fields marked GraphJson with exclude set, in both
 * directions. compareJson adds custom adapters for settings, groups, categories, accessors and
 * related types. All three omit GSONReadOnly fields only when writing.
 */
package com.dorviza.webcenter.gson;

import com.dorviza.webcenter.filestore.Accessor;
import com.dorviza.webcenter.filestore.AccessorAdapter;
import com.dorviza.webcenter.graph.ResolvedEntityGraph;
import com.dorviza.webcenter.graph.data.ResolvedPCMConfiguration;
import com.dorviza.webcenter.graph.json.CategoryAdapter;
import com.dorviza.webcenter.graph.json.DocumentTypesSettingAdapter;
import com.dorviza.webcenter.graph.json.GroupAdapter;
import com.dorviza.webcenter.graph.json.PCMConfigAdapter;
import com.dorviza.webcenter.graph.json.ResolvedSecuritySettingsAdapter;
import com.dorviza.webcenter.graph.json.StructuredContentConfigAdapter;
import com.dorviza.webcenter.graph.versionhandler.ResolvedEntityGraphVersionAdapter;
import com.dorviza.webcenter.gson.adapter.InstantAdapter;
import com.dorviza.webcenter.gson.adapter.TimestampAdapter;
import com.dorviza.webcenter.gson.adapter.ZoneIdAdapter;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.DocumentTypeSettings;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.SecuritySettings;
import com.dorviza.webcenter.structuredcontent.ResolvedStructuredContentConfig;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.ZoneId;
import java.util.function.Consumer;

public class GSONProvider {

    /**
     * Because this strategy is registered through addSerializationExclusionStrategy, annotated
     * fields are left out of output but are still read from incoming JSON.
     */
    private static final ExclusionStrategy GSON_READ_ONLY_STRATEGY = new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            GSONReadOnly annot = f.getAnnotation(GSONReadOnly.class);
            return annot != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    };

    /**
     * graphJson registers this through setExclusionStrategies, so a field with exclude true is
     * skipped on both write and read; a GraphJson annotation left at its default false changes
     * nothing.
     */
    private static final ExclusionStrategy GRAPH_STRATEGY = new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            GraphJson annot = f.getAnnotation(GraphJson.class);
            return annot != null && annot.exclude();
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    };


    /**
     * Every BaseObject read through an instance carrying this factory ends up modified, not loaded
     * and not deleted, overriding any values parsed for those flags.
     */
    private static final TypeAdapterFactory BASEOBJECT_POST_READING = new PostReadingTypeAdapterFactory(
            obj -> {
                if (obj instanceof BaseObject base) {
                    base.setModified(true);
                    base.setLoaded(false);
                    base.setDeleted(false);
                }});

    /**
     * Only createInstance registers this factory, so graphs read through graphJson or compareJson
     * are not version-normalized.
     */
    private static final TypeAdapterFactory RESOLVED_ENTITY_GRAPH_POST_READING = new PostReadingTypeAdapterFactory(
            obj -> {
                if (obj instanceof ResolvedEntityGraph resolvedGraph) {
                    ResolvedEntityGraphVersionAdapter.normalizeToCurrentVersion(resolvedGraph);
                }
            });

    /**
     * Static fields initialize top to bottom, so the strategy and factory constants above must
     * stay declared before this line, or createInstance would receive them as null.
     */
    public static final Gson gson = createInstance();

    public static final Gson graphJson = new GsonBuilder()
            .registerTypeAdapter(Instant.class, new InstantAdapter())
            .registerTypeAdapter(Timestamp.class, new TimestampAdapter())
            .registerTypeAdapterFactory(BASEOBJECT_POST_READING)
            .setExclusionStrategies(GRAPH_STRATEGY)
            .addSerializationExclusionStrategy(GSON_READ_ONLY_STRATEGY)
            .setPrettyPrinting()
            .create();

    /**
     * The hierarchy registrations for ZoneId, SecuritySettings and Accessor also match subclasses,
     * while the plain registrations match only the exact class; GRAPH_STRATEGY is not applied
     * here.
     */
    public static final Gson compareJson = new GsonBuilder()
            .registerTypeAdapter(Instant.class, new InstantAdapter())
            .registerTypeAdapter(Timestamp.class, new TimestampAdapter())
            .registerTypeHierarchyAdapter(ZoneId.class, new ZoneIdAdapter())
            .registerTypeAdapterFactory(BASEOBJECT_POST_READING)
            .registerTypeAdapter(DocumentTypeSettings.class, new DocumentTypesSettingAdapter())
            .registerTypeAdapter(ResolvedPCMConfiguration.class, new PCMConfigAdapter())
            .registerTypeHierarchyAdapter(SecuritySettings.class, new ResolvedSecuritySettingsAdapter())
            .registerTypeAdapter(Group.class, new GroupAdapter())
            .registerTypeAdapter(Category.class, new CategoryAdapter())
            .registerTypeHierarchyAdapter(Accessor.class, new AccessorAdapter())
            .registerTypeAdapter(ResolvedStructuredContentConfig.class, new StructuredContentConfigAdapter())
            .addSerializationExclusionStrategy(GSON_READ_ONLY_STRATEGY)
            .setPrettyPrinting()
            .create();

    /**
     * Each call returns a new instance configured like gson; gson itself is one such instance,
     * created once when the class loads.
     */
    public static final Gson createInstance() {
        return new GsonBuilder()
                .registerTypeAdapter(Instant.class, new InstantAdapter())
                .registerTypeAdapter(Timestamp.class, new TimestampAdapter())
                // custom adapter needs to go before BASEOBJECT_POST_READING adapter factory
                // as this factory calls `setModified(true)` in the callback
                .registerTypeAdapterFactory(RESOLVED_ENTITY_GRAPH_POST_READING)
                .registerTypeAdapterFactory(BASEOBJECT_POST_READING)
                .addSerializationExclusionStrategy(GSON_READ_ONLY_STRATEGY)
                .setPrettyPrinting()
                .create();
    }

    /**
     * Returns a wrapper for every type, whatever adapter Gson would otherwise use, and runs the
     * callback on each value read; writing passes straight to the wrapped adapter.
     */
    private static class PostReadingTypeAdapterFactory implements TypeAdapterFactory {

        private final Consumer<Object> postReadingCallback;

        public PostReadingTypeAdapterFactory(Consumer<Object> postReadingCallback) {
            this.postReadingCallback = postReadingCallback;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
            // getDelegateAdapter skips this factory and returns the next matching adapter, so the
            // wrapper never gets its own adapter back and recurses.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);

            return new TypeAdapter<T>() {

                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    T obj = delegate.read(in);
                    // The callback runs for every value read, including nested fields and a null
                    // from JSON null. Both callbacks test with instanceof, which is false for null
                    // and for unrelated types, so those values come back unchanged.
                    postReadingCallback.accept(obj);
                    return obj;
                }
            };
        }
    }

}
