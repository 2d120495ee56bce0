/*
 * Handler for BaseObject types whose objects are created and deserialised as a subclass R of the
 * base type T. It overrides getResolvedObjectClass and newInstance so that clone() and
 * instantiation produce R, and adds casts to R. Its builder re-declares each chaining method to
 * return ResolvedBuilder. Its build() also registers the resolved class, so a classMap lookup by
 * either T or R reaches this handler.
 */
package com.dorviza.webcenter.graph;

import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.indexer.IIndex;
import com.dorviza.webcenter.graph.indexlistener.ResolverIndexListener;
import com.dorviza.webcenter.graph.loader.IEntityLoader;
import com.dorviza.webcenter.graph.saver.IEntitySaver;
import com.dorviza.webcenter.migration.compare.ConfigListComparison;
import com.dorviza.webcenter.src.root.BaseObject;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

public class EntityTypeResolvedHandler<T extends BaseObject, R extends T> extends EntityTypeHandler<T> {
	/**
	 * Returned by getResolvedObjectClass, so clone() in the parent deserialises into this class.
	 */
	private final Class<R> resolvedClass;

	protected EntityTypeResolvedHandler( EntityType type, Class<T> clazz, Class<R> resolvedClass, Function<T, String> keyGen, Function<T, String> idGen ) {
		super(type, clazz, keyGen, idGen);
		this.resolvedClass = resolvedClass;
	}

	@Override
	public Class<R> getResolvedObjectClass() {
		return resolvedClass;
	}



	/**
	 * Empty for null or for any object that is not an R, even if it is a T.
	 */
	public Optional<R> castResolved( BaseObject obj ) {
		return resolvedClass.isInstance(obj) ? Optional.of(resolvedClass.cast(obj)) : Optional.empty();
	}

	public R safeCastResolved( BaseObject obj ) {
		if (resolvedClass.isInstance(obj)) {
			return resolvedClass.cast(obj);
		} else {
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "Unable to safely cast BaseObject to target resolved class: " + resolvedClass.toString());
		}
	}


	/**
	 * Creates the resolved subclass, so the result is also a valid T for the parent's callers.
	 */
	@Override
	public R newInstance() {
		try {
			return resolvedClass.newInstance();
		} catch ( InstantiationException | IllegalAccessException e ) {
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, String.format("Type could not be initialized %s", type()));
		}
	}


	public static <T extends BaseObject, R extends T> ResolvedBuilder<T, R> builder(EntityType type, Class<T> clazz, Class<R> resolvedClass, Function<T, String> keyGen, Function<T, String> idGen) {
		return new ResolvedBuilder<>(new EntityTypeResolvedHandler<>( type, clazz, resolvedClass,  keyGen, idGen));
	}

	/**
	 * Keeps its own typed reference so build() can return the resolved handler without a cast.
	 */
	public static class ResolvedBuilder<T extends BaseObject, R extends T> extends EntityTypeHandler.Builder<T> {
		private final EntityTypeResolvedHandler<T, R> handler;

		private ResolvedBuilder(EntityTypeResolvedHandler<T, R> handler) {
			super(handler);
			this.handler = handler;
		}

		/**
		 * The overrides below only narrow the return type for chaining and otherwise defer to the
		 * parent.
		 */
		@Override
		public ResolvedBuilder<T, R> extendLimitedDependencies(EntityTypeHandler<?> ... dependencies) {
			super.extendLimitedDependencies(dependencies);
			return this;
		}

		@Override
		public ResolvedBuilder<T, R> indexer(Class<? extends IIndex<T>> indexClass, Class<? extends IEntityLoader<T>> loaderClass) {
			super.indexer(indexClass, loaderClass);
			return this;
		}
		@Override
		public ResolvedBuilder<T, R> importer(Class<? extends IImport<T>> importClass, Class<? extends IEntitySaver<T>> saverClass) {
			super.importer(importClass, saverClass);
			return this;
		}
		@Override
		public ResolvedBuilder<T, R> resolver(ResolverIndexListener.Resolver<T> resolver) {
			super.resolver(resolver);
			return this;
		}
		@Override
		public ResolvedBuilder<T, R> comparator( BiFunction<List<T>, List<T>, ConfigListComparison<T>> comparisonConstructor ) {
			super.comparator(comparisonConstructor);
			return this;
		}
		@Override
		public ResolvedBuilder<T, R> eventTypes(int ... types) {
			super.eventTypes(types);
			return this;
		}

		@Override
		public EntityTypeResolvedHandler<T, R> build() {
			// The parent validates and registers under type and base class first; if validation
			// throws, the resolved class is never registered.
			super.build();
			EntityTypes.classMap.put(handler.getResolvedObjectClass(), handler);
			return this.handler;
		}
	}
}
