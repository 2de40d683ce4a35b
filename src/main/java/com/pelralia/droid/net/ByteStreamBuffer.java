/*
 * Rebuilds one length-prefixed frame at a time in a fixed-capacity array, either by reading
 * exactly one frame from a stream or by taking a datagram. The stored copy holds the head bytes
 * before the length field followed by the body. Each fill or append replaces the previous frame
 * and resets the read position to 0.
 */
package com.pelralia.droid.net;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

/**
 * Holds one frame laid out as a head, a length field and a body of that length. The head and the
 * body are read back in turn; the length field itself is not.
 */
public class ByteStreamBuffer {

	private final ByteOrder order;
	private final byte[] data;
	private final int lengthOffset;
	private final int lengthSize;
	private final int lengthAdjustment;
	private int limit;
	private int position;

	public ByteStreamBuffer(ByteOrder order, int capacity, int lengthOffset, int lengthSize, int lengthAdjustment) {
		this.order = order;
		this.data = new byte[capacity];
		this.lengthOffset = lengthOffset;
		this.lengthSize = lengthSize;
		this.lengthAdjustment = lengthAdjustment;
	}

	/**
	 * Reads exactly one frame from the stream; an end of stream before it is whole throws.
	 */
	public void fill(InputStream in) throws IOException {
		DataInputStream input = new DataInputStream(in);
		byte[] head = new byte[lengthOffset + lengthSize];
		input.readFully(head);
		// The length is decoded before the capacity check, so an oversized frame is rejected
		// before any body byte is read.
		int length = bodyLength(head);
		if (lengthOffset + length > data.length) {
			throw new IOException("frame longer than " + data.length);
		}
		byte[] body = new byte[length];
		input.readFully(body);
		store(head, body, 0, body.length);
	}

	/**
	 * Takes one whole frame, such as a datagram.
	 */
	public void append(byte[] frame) {
		int start = lengthOffset + lengthSize;
		if (frame.length < start) {
			throw new IllegalArgumentException("frame shorter than its head: " + frame.length);
		}
		// The body starts right after the length field. A datagram shorter than its length claims
		// keeps only the bytes actually present.
		store(frame, frame, start, Math.min(bodyLength(frame), frame.length - start));
	}

	/**
	 * Copies what is left of the frame, up to the room in dst, and returns the count.
	 */
	public int readAvailable(byte[] dst, int offset) {
		// Returns 0 once the frame is drained; for example, a 10-byte frame read into a 4-byte
		// array gives 4, 4, 2 and then 0.
		int count = Math.min(dst.length - offset, limit - position);
		System.arraycopy(data, position, dst, offset, count);
		position += count;
		return count;
	}

	private int bodyLength(byte[] frame) {
		int length = 0;
		for (int i = 0; i < lengthSize; i++) {
			// Big-endian reads the field's bytes in order; otherwise the last byte is the most
			// significant. Bytes 0x01 0x02 give 258 big-endian and 513 little-endian, before
			// lengthAdjustment is added.
			int index = order == ByteOrder.BIG_ENDIAN ? lengthOffset + i : lengthOffset + lengthSize - 1 - i;
			length = (length << 8) | (frame[index] & 0xFF);
		}
		return length + lengthAdjustment;
	}

	private void store(byte[] head, byte[] body, int bodyStart, int bodyLength) {
		if (lengthOffset + bodyLength > data.length) {
			throw new IllegalArgumentException("frame longer than " + data.length);
		}
		System.arraycopy(head, 0, data, 0, lengthOffset);
		System.arraycopy(body, bodyStart, data, lengthOffset, bodyLength);
		limit = lengthOffset + bodyLength;
		position = 0;
	}
}
