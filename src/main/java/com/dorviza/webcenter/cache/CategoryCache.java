package com.dorviza.webcenter.cache;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeCategory;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.CategoryDB;
import com.dorviza.webcenter.src.root.CategoryListDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.Weigher;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Caches categories keyed by ID plus last modification time, so an edited category gets a new key
 * and is reloaded.
 */
public class CategoryCache {

	private static final Logger log = LogMgr.getLogger(CategoryCache.class);
	private static final int NRDAYSTOKEEPINCACHE = 1; //after NRDAYSTOKEEPINCACHE days of not being used, they have to be reloaded from DB
	private static final int CACHE_SIZE = 50 * 1024 * 1024; //Cache size of 50MB. 
	
	public static class CacheKey {

		/**
		 * Key fields must be non-null; hashCode and equals dereference both without checks.
		 */
		final String categoryID;
		final Long categoryModDate;

		public CacheKey(String categoryIDValue, Long timestamp) {

			categoryID = categoryIDValue;
			categoryModDate = timestamp;
		}

		@Override
		public int hashCode() {

			// XOR of both parts, so the same ID with a new timestamp usually hashes differently.
			return categoryID.hashCode() ^ categoryModDate.hashCode();
		}

		@Override
		public boolean equals(Object obj) {

			if (this == obj)
				return true;
			else if (obj instanceof CacheKey) {
				CacheKey other = (CacheKey) obj;

				return (categoryID.compareTo(other.categoryID) == 0 && categoryModDate.equals(other.categoryModDate));
			} else
				return false;
		}
	}

	//Create a category Cache. It has a weight equal to the size of the category XML
	public static final Cache<CacheKey, Category> Category = CacheBuilder
	.newBuilder()
	// Expire the entries after NRDAYSTOKEEPINCACHE days of inactivity
	.expireAfterAccess(NRDAYSTOKEEPINCACHE, TimeUnit.DAYS)
	// The cache can be used by up to 10 threads concurrently
	.concurrencyLevel(10)
	// Use soft values.
	.softValues()
	// The cache should use a max of CACHE_SIZE
	.maximumWeight(CACHE_SIZE)
	// Set the weight of an entry to the size of the category XML.
	.weigher(new Weigher<CacheKey, Category>
	() {

		// Weight is the category XML length in bytes; a missing XML weighs zero and does not count
		// toward the 50MB limit.
		@Override
		public int weigh(CacheKey key, Category value) {
			int length = 0;
			if(value != null && value.getCategoryXML() != null)
			{
				length = value.getCategoryXML().length;
			}
			return length;
		}
	}).build();

	/**
	 * Loads on a miss only; the cache blocks concurrent callers for the same key until one load
	 * finishes.
	 */
	private static Category get(final AppContext ctx, final String categoryID, final CacheKey key) throws ExecutionException {

		Category cat = Category.get(key, new Callable<Category>() {

			public Category call() throws Exception {

				// Loader runs inside the cache, so any exception here reaches callers wrapped in
				// ExecutionException.
				CategoryDB _categoryDB = new CategoryDB();
				Category _category = new Category();
				_categoryDB.load(ctx, categoryID, _category);
				Vector<Attribute> attributeList = _category.getAttributeList();
				Vector<AttributeCategory> attributecategoryList = _category.getAttributeCategoryList();
				log.log(Level.INFO, "Loading category " + categoryID);

				// Member attributes are filled into the lists owned by the category, so they end
				// up cached with it.
				CategoryListDB catlistDB =  new CategoryListDB();
				catlistDB.loadMemberAttributes(ctx, categoryID, attributeList, attributecategoryList, false);

				return _category;
			}
		});
		return cat;
	}

	/**
	 * Returns null when the category has no modification timestamp, without touching the cache.
	 */
	public static Category get(AppContext ctx, String categoryID) throws ExecutionException, SQLException {
		
		CategoryDB _categoryDB = new CategoryDB();
		// One timestamp query runs on every call, even on a cache hit; it is what keeps entries
		// current.
		Timestamp ts = _categoryDB.getModifiedTimeStamp(ctx, categoryID, "Categories");
		
		if (ts == null)
			return null;
		
		// Get the category from the cache
		return get(ctx, categoryID, new CacheKey(categoryID, ts.getTime()));
	}
}
