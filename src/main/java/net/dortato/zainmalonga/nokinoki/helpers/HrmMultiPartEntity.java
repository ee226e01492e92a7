/*
 * During writeTo, wraps the output stream in a counter that calls the listener after every write
 * with the running byte total.
 */
package net.dortato.zainmalonga.nokinoki.helpers;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart entity that reports to its listener how many bytes it has written so far.
 */
public class HrmMultiPartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public HrmMultiPartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// The counter starts at zero on each writeTo call, so writing the entity twice reports
		// from zero again.
		super.writeTo(new CountingOutputStream(outstream, this.listener));
	}

	public interface ProgressListener {
		void transferred(long num);
	}

	private static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;

		CountingOutputStream(final OutputStream out, final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Writes the whole chunk straight to the wrapped stream; FilterOutputStream's default
			// would pass it on one byte at a time.
			out.write(b, off, len);
			this.transferred += len;
			// The total is cumulative, not the chunk size: writes of 4096 then 100 bytes report
			// 4096, then 4196. The listener must be non-null.
			this.listener.transferred(this.transferred);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			this.transferred++;
			this.listener.transferred(this.transferred);
		}
	}
}
