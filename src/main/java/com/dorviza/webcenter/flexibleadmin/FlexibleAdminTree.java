/*
 * Builds a JSON description of the admin-rights hierarchy once, when the class initializes. In the
 * JSON, categories hold their subcategories and rights, and each node is written as key and
 * languageKey plus its children. The private constructor walks every right except ROOT and
 * attaches it under its category node. It then climbs the parent links so each chain reaches a
 * top-level category, and stores the Gson output. getJSON returns that stored string.
 */
package com.dorviza.webcenter.flexibleadmin;

import com.dorviza.webcenter.gson.GSONProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class FlexibleAdminTree {

  static class JSONKeys {
    public static final String KEY = "key";
    public static final String LANGUAGE_KEY = "languageKey";
  }

  /**
   * The common view of categories and rights that the tree and its serializer rely on.
   */
  public interface Wrapper {
    String getKey();

    String getTranslationKey();

    Optional<FlexibleAdminCategory> getParentCategory();
  }

  private static final FlexibleAdminTree INSTANCE = new FlexibleAdminTree();

  public static String getJSON() {
    return INSTANCE.json;
  }

  /**
   * Writes only the key and the translation key, so parent links are not serialized.
   */
  private static class GsonAdapter implements JsonSerializer<Wrapper> {
    @Override
    public JsonElement serialize(Wrapper src, Type typeOfSrc, JsonSerializationContext context) {
      JsonObject json = new JsonObject();
      json.addProperty(JSONKeys.KEY, src.getKey());
      json.addProperty(JSONKeys.LANGUAGE_KEY, src.getTranslationKey());
      return json;
    }
  }

  @SuppressWarnings("unused") //it is needed for the GSON serializer
  class TreeItem {
    @JsonAdapter(GsonAdapter.class)
    private final Wrapper item;
    /**
     * Stays null until the first add, so leaf rights carry no children set.
     */
    private LinkedHashSet<TreeItem> children;

    private TreeItem(Wrapper item) {
      this.item = item;
    }

    void add(TreeItem child) {
      if (children == null) {
        children = new LinkedHashSet<>();
      }
      children.add(child);
    }

    /**
     * Equality uses only the wrapped item, so adding a category node that is already linked to its
     * parent leaves the LinkedHashSet unchanged; the constructor relinks such nodes for every
     * right.
     */
    @Override
    public boolean equals(Object obj) {
      if (obj instanceof TreeItem) {
        return Objects.equals(item, ((TreeItem) obj).item);
      }
      return false;
    }

    @Override
    public int hashCode() {
      return Objects.hash(item);
    }
  }

  private final String json;

  private FlexibleAdminTree() {
    Map<FlexibleAdminCategory, TreeItem> categoryToTreeItem = new EnumMap<>(FlexibleAdminCategory.class);
    LinkedHashSet<TreeItem> topLevels = new LinkedHashSet<>();

    for (FlexibleAdminRight flexAdminRight : FlexibleAdminRight.values()) {
      if (flexAdminRight == FlexibleAdminRight.ROOT) {
        continue;
      }
      // Every right except ROOT has a category; a new right with a null category would make this
      // get() throw NoSuchElementException.
      FlexibleAdminCategory directParent = flexAdminRight.getParentCategory().get();

      categoryToTreeItem.computeIfAbsent(directParent, category -> new TreeItem(category)).add(new TreeItem(flexAdminRight));

      FlexibleAdminCategory currentCategory = directParent;
      Optional<FlexibleAdminCategory> nextParent = directParent.getParentCategory();
      // For ATTRIBUTES, the ATTRIBUTES_CATEGORY node receives the right, the SETUP node receives
      // ATTRIBUTES_CATEGORY, and SETUP, which has no parent, ends the climb.
      while (nextParent.isPresent()) {
        FlexibleAdminCategory nextCategory = nextParent.get();
        categoryToTreeItem.computeIfAbsent(nextCategory, category -> new TreeItem(category)).add(categoryToTreeItem.get(currentCategory));
        nextParent = nextCategory.getParentCategory();
        currentCategory = nextCategory;
      }

      // Insertion order is preserved, so top-level categories and children appear in the order in
      // which enum rights first reach them: ACCESS_MANAGEMENT, CAD, SETUP, PROJECT_MANAGEMENT.
      topLevels.add(categoryToTreeItem.get(currentCategory));
    }

    json = GSONProvider.gson.toJson(topLevels);
  }

}
