/*
 * Wraps an HTTP entity so that reading it yields gunzipped bytes; each getContent call wraps the
 * underlying stream in a new GZIPInputStream, and the length is reported as unknown.
 */
package com.rentanix.adlib;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

final class GzipEntityWrapper extends HttpEntityWrapper {

	public GzipEntityWrapper(HttpEntity entity) {
		super(entity);
	}

	@Override
	public InputStream getContent() {
		try {
			// An IOException from the stream or from the gzip header check propagates unchanged,
			// even though this method declares none.
			return new GZIPInputStream(wrappedEntity.getContent());
		} catch (Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	@Override
	public long getContentLength() {
		return -1; // length of ungzipped content is not known
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
		// T is inferred as RuntimeException at the call site, so the unchecked cast lets the
		// original throwable pass; the return type lets callers write throw.
		throw (T) throwable;
	}
}
