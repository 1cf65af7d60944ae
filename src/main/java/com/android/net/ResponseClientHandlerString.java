/*
 * Reads the stream to its end in 4 KB chunks, then decodes all the bytes at once as UTF-8.
 */
package com.android.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The default ResponseClientHandler: the whole stream as UTF-8 text.
 */
public class ResponseClientHandlerString implements ResponseClientHandler<String> {
	@Override
	public String handlerResponse(InputStream inputStream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		// Decoding only after the loop keeps multi-byte characters split across two reads intact;
		// the stream is not closed here.
		while ((length = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, length);
		}
		return outputStream.toString("utf-8");
	}
}
