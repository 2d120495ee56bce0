package com.dorviza.webcenter.src.util.bulkloading;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.vm.StackTools;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.FetchConsumer;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.FetchErrorHandler;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Datatype for a future result. Consumers can be attached before or after
 * the result is available; errors are either handled, bubbled to another
 * FetchResult or skipped.
 */
public class FetchResult<R> {
	private static final Logger log = LogMgr.getLogger(FetchResult.class);

	/** Consumers waiting for the result; null once resolved or failed */
	private List<FetchConsumer<R>> consumers = new ArrayList<>(1);

	/** Once resolved, this holds the actual result of the fetch */
	private R result;

	/** Where exceptions are forwarded to, if anywhere */
	private FetchResult<?> exceptionUpwards = null;

	/** Which handler gets called for exceptions */
	private FetchErrorHandler exceptionHandler = null;

	/** Contains the exception this was resolved with */
	private Exception exception;

	/** Whether to ignore exceptions */
	private boolean skipErrors = false;

	private FetchSideEffectOrder.InOrder skipOrderAlso;

	/** First non-bulkloading stack trace element of the creator, only determined at FINE level */
	String stackTrace;

	public FetchResult() {
		if(log.isLoggable(Level.FINE)) {
			stackTrace = StackTools
					.findFirstStackTraceElement(new Throwable(),
							elem -> !elem.getClassName().startsWith("com.dorviza.webcenter.src.util.bulkloading."))
					.toString();
		} else {
			stackTrace = "<unknown> (enable by setting level of "+FetchResult.class.getName()+" to FINE)";
		}
	}

	/**
	 * Attaches an action to be run as soon as this future object is resolved.
	 * If it is already resolved, the action is run immediately.
	 *
	 * @param doWithResult
	 * 		What to do with the result. An exception thrown here resolves
	 * 		this object with that exception.
	 * @return This, mainly for cascading
	 */
	public FetchResult<R> consume(FetchConsumer<R> doWithResult) {
		// If already failed, do nothing
		if(exception != null) {
			return this;
		}

		// Resolved without error: consumers is null, so the consumer runs at once; its exception
		// fails this result like a consumer run from resolve() would.
		if(consumers == null) {
			try {
				doWithResult.withResult(result);
			} catch(Exception e) {
				// Only the first exception is kept, so a later throwing consumer changes nothing
				// once this has failed.
				resolveWithException(e);
			}
		} else {
			// Still pending: the consumer is queued and runs in attach order when resolve() is
			// called.
			consumers.add(doWithResult);
		}

		return this;
	}

	/**
	 * Defines how to handle an error that occurs while resolving this.
	 *
	 * If used, errorsSkip() is not valid. If set, errorsBubbleTo() is not valid either.
	 *
	 * @param errorHandler Handler for the exception
	 * @return This, mainly for cascading.
	 */
	public FetchResult<R> errorsHandle(FetchErrorHandler errorHandler) {
		// Exactly one error strategy is allowed; a second call to any errors* method throws
		// IllegalStateException.
		if(exceptionHandler != null || exceptionUpwards != null || skipErrors) {
			throw new IllegalStateException("Error handling already configured");
		}

		exceptionHandler = errorHandler;

		// A handler attached after failure still receives the exception at once, so attach order
		// does not matter.
		if(exception != null) {
			errorHandler.handleError(exception);
		}

		return this;
	}

	/**
	 * Calls resolveWithException on the other future if this has an exception.
	 *
	 * @param other FetchResult where errors should be bubbled to
	 * @return This, mainly for cascading
	 */
	public FetchResult<R> errorsBubbleTo(FetchResult<?> other) {
		if(exceptionHandler != null || exceptionUpwards != null || skipErrors) {
			throw new IllegalStateException("Error handling already configured");
		}

		exceptionUpwards = other;

		// Late bubbling forwards an exception that is already stored; the target keeps only its
		// own first exception.
		if(exception != null) {
			other.resolveWithException(exception);
		}

		return this;
	}

	/**
	 * Ignores errors that occur while resolving this.
	 *
	 * If used, errorsHandle() or errorsBubbleTo() are not valid.
	 *
	 * @return This, mainly for cascading
	 */
	public FetchResult<R> errorsSkip() {
		if(exceptionHandler != null || exceptionUpwards != null || skipErrors) {
			throw new IllegalStateException("Error handling already configured");
		}

		skipErrors = true;
		return this;
	}

	/**
	 * Ignores errors, but marks the given order entry as used when an error
	 * occurs, so that later entries in that order still get executed.
	 *
	 * @param skipOrderAlso Order entry to mark as used on error
	 * @return This, mainly for cascading
	 */
	public FetchResult<R> errorsSkip(FetchSideEffectOrder.InOrder skipOrderAlso) {
		if(exceptionHandler != null || exceptionUpwards != null || skipErrors) {
			throw new IllegalStateException("Error handling already configured");
		}

		skipErrors = true;
		this.skipOrderAlso = skipOrderAlso;

		// If this already failed, the order entry is released now, otherwise later entries in that
		// order would wait forever.
		if(exception != null) {
			skipOrderAlso.markUsed();
		}
		return this;
	}

	/**
	 * Called once we have the result for the future. Should not be
	 * called twice.
	 */
	public void resolve(R result) {
		// A null list means resolve already ran or this failed, so resolving after a failure also
		// throws.
		if(consumers == null) {
			throw new IllegalStateException("The same data was loaded twice. This should never happen.");
		}

		this.result = result;

		// The list is detached before consumers run, so a consume() call made from inside a
		// consumer runs immediately and is not added to the list being iterated.
		List<FetchConsumer<R>> myConsumers = consumers;
		consumers = null;

		try {
			for(FetchConsumer<R> consumer : myConsumers) {
				consumer.withResult(result);
			}
		} catch(Exception e) {
			// The first throwing consumer stops the loop; later consumers in the list never run.
			resolveWithException(e);
		}
	}


	/**
	 * Alternative to resolve(R) for the Void case
	 */
	public void resolve() {
		resolve((R)null);
	}

	/**
	 * Here, we can simply forward a result from another FetchResult.
	 */
	public void resolve(FetchResult<R> item) {
		// Forwarding only covers success; an exception in item does not reach this unless item is
		// set to bubble to it.
		item.consume(new FetchConsumer<R>() {
			@Override
			public void withResult(R item) throws Exception {
				resolve(item);
			}
		});
	}

	/**
	 * Called when an exception occurs. Only the first exception is kept;
	 * it is passed on to the configured error handling.
	 */
	public void resolveWithException(Exception e) {
		if(exception == null) {
			this.exception = e;

			// Clearing consumers drops pending ones, and consume() then ignores new ones because
			// exception is set.
			consumers = null;

			// Forwarding runs before the local handler, so the parent fails first; each hop keeps
			// only its first exception.
			if(exceptionUpwards != null) {
				exceptionUpwards.resolveWithException(e);
			}

			if(exceptionHandler != null) {
				exceptionHandler.handleError(e);
			}

			// Set only by errorsSkip(InOrder), so a skipped failure still frees the ordered
			// sequence.
			if(skipOrderAlso != null) {
				skipOrderAlso.markUsed();
			}
		}
	}

	/**
	 * Helper method for dealing with lists of futures
	 */
	public FetchResult<R> addTo(List<FetchResult<R>> list) {
		list.add(this);
		return this;
	}

	/**
	 * Returns an already resolved Void result
	 */
	public static FetchResult<Void> nop() {
		// Resolved at creation, so every consumer attached later runs at once.
		FetchResult<Void> result = new FetchResult<>();
		result.resolve((Void)null);
		return result;
	}

	/**
	 * Shortcut for already resolved, for testing
	 * @param item Item
	 */
	@VisibleForTesting
	public FetchResult<R> of(R item) {
		resolve(item);
		return this;
	}


	@Override
	protected void finalize() throws Throwable {
		// Upwards forwarding included as an error checking system is configured
		if(exceptionUpwards != null || exceptionHandler != null || skipErrors) {
			return;
		}

		// stackTrace names the creator only when FINE logging was on at construction time.
		LogMgr.getLogger(FetchResult.class).log(Level.WARNING,
				"Warning: no error handling configured on FetchResult." +
						" Any exception that occurs during loading will be ignored at "+
						stackTrace);

		if(exception != null) {
			// No error handling configured, so at least log the exception
			LogMgr.getLogger(FetchResult.class).log(Level.SEVERE, "Exception thrown but ignored.", exception);
		}
	}
}
