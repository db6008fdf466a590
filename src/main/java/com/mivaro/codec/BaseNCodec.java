package com.mivaro.codec;

import java.util.Arrays;

/**
 * BaseNCodec是一个抽象类，支持编码和解码 直接使用encode，decode方法
 * 
 */
public abstract class BaseNCodec {

	/**
	 * 填充字节
	 */
	protected final byte pad = '=';

	/**
	 * Chunk size for encoding. A value of zero implies no chunking of the
	 * encoded data. Rounded down to nearest multiple of the encoded block size.
	 */
	protected final int lineLength;

	/**
	 * 块后面的分割字符串的长度
	 */
	private final int lineSeparatorLength;

	/**
	 * 每个解码块的字节数
	 */
	private final int unitBytes;

	/**
	 * 编码块的长度
	 */
	private final int unitLength;

	/**
	 * Note <code>lineLength</code> is rounded down to the nearest multiple of
	 * the encoded block size. If <code>lineSeparatorLength</code> is zero,
	 * then chunking is disabled.
	 * 
	 * @param unitBytes
	 *            每个解码块的字节数
	 * @param unitLength
	 *            encoded 编码块的长度
	 * @param lineLength
	 *            块的长度，0的话，无块的概念
	 * @param lineSeparatorLength
	 *            块后面的分割的tail字符串的长度
	 */
	protected BaseNCodec(final int unitBytes, final int unitLength,
			final int lineLength, final int lineSeparatorLength) {
		this.unitBytes = unitBytes;
		this.unitLength = unitLength;
		this.lineLength = (lineLength > 0 && lineSeparatorLength > 0) ? (lineLength / unitLength)
				* unitLength
				: 0;
		this.lineSeparatorLength = lineSeparatorLength;
	}

	/**
	 * Returns the amount of buffered data available for reading.
	 * 
	 * @param context
	 *            the context to be used
	 * @return The amount of buffered data available for reading.
	 */
	int available(final Context2 context) {
		return context.buffer != null ? context.pos - context.readPos : 0;
	}

	/**
	 * 编码的时候扩展
	 * 
	 * @param context
	 *            the context to be used
	 * @return 编码的缓冲区 Returned for convenience
	 */
	private byte[] resizeBuffer(final Context2 context) {
		if (context.buffer == null) {
			context.buffer = new byte[getDefaultBufferSize()];
			context.pos = 0;
			context.readPos = 0;
		} else {
			final byte[] b = new byte[context.buffer.length * 2];
			System.arraycopy(context.buffer, 0, b, 0, context.buffer.length);
			context.buffer = b;
		}
		return context.buffer;
	}

	/**
	 * 如果这些context中缓冲区没有足够的空间存放需要编码或解码的字节，就扩展缓冲区
	 * 
	 * @param minCapacity
	 *            the minimum capacity
	 * @param context
	 *            the context to be used
	 * @return 编码的缓冲区 Returned for convenience
	 */
	protected byte[] ensureBufferSize(final int minCapacity,
			final Context2 context) {
		if ((context.buffer == null)
				|| (context.buffer.length < context.pos + minCapacity)) {
			return resizeBuffer(context);
		}
		return context.buffer;
	}

	/**
	 * 从缓冲区中读取字节数组到指定的数组中
	 * 
	 * @param b
	 *            byte[] array to extract the buffered data into.
	 * @param bPos
	 *            从b中存放的开始位置
	 * @param bAvail
	 *            buffer 最大的 byte 个数.
	 * @param context
	 *            the context to be used
	 * @return The number of bytes successfully extracted into the provided byte[]
	 *         array.
	 */
	int readResults(final byte[] b, final int bPos, final int bAvail,
			final Context2 context) {
		if (context.buffer != null) {
			final int len = Math.min(available(context), bAvail);
			System.arraycopy(context.buffer, context.readPos, b, bPos, len);
			context.readPos += len;
			if (context.readPos >= context.pos) {
				context.buffer = null; // so this method can return -1 once eof is reached
			}
			return len;
		}
		return context.eof ? -1 : 0;
	}

	/**
	 * 解码编码后的base字符串
	 * 
	 * @param pArray
	 *            base字符串
	 * @return 解码后的字节数组
	 */
	public byte[] decode(final String pArray) {
		return decode(StringUtils.getBytesUtf8(pArray));
	}

	/**
	 * 解码编码后的base字符串
	 * 
	 * @param pArray
	 *            base字符串
	 * @return 解码后的字节数组
	 */
	public byte[] decode(final byte[] pArray) {
		if ((pArray == null) || (pArray.length == 0)) {
			return pArray;
		}
		final Context2 context = new Context2();
		decode(pArray, 0, pArray.length, context);
		decode(pArray, 0, -1, context); // Notify decoder of EOF.
		final byte[] result = new byte[context.pos];
		readResults(result, 0, result.length, context);
		return result;
	}

	/**
	 * 编码字节数组
	 * 
	 * @param pArray
	 *            需要编码的字节数组
	 * @return 编码过的字节数组
	 */
	public byte[] encode(final byte[] pArray) {
		if ((pArray == null) || (pArray.length == 0)) {
			return pArray;
		}
		final Context2 context = new Context2();
		encode(pArray, 0, pArray.length, context);
		encode(pArray, 0, -1, context); // Notify encoder of EOF.
		final byte[] buf = new byte[context.pos - context.readPos];
		readResults(buf, 0, buf.length, context);
		return buf;
	}

	/**
	 * @param arrayOctet
	 *            Tests a given byte array for encoded data
	 * @return <code>true</code> if any byte is a valid character in the
	 *         alphabet or PAD; <code>false</code> otherwise
	 */
	protected boolean containsAlphabetOrPad(final byte[] arrayOctet) {
		if (arrayOctet == null) {
			return false;
		}
		for (final byte element : arrayOctet) {
			if ('=' == element || isInAlphabet(element)) {
				return true;
			}
		}
		return false;

	}

	/**
	 * 计算编码数组的长度
	 * 
	 * @param pArray
	 *            计算数组的长度
	 * @return length
	 */
	public long encodedLength(final byte[] pArray) {
		// Calculate non-chunked size - rounded up to allow for padding
		// cast to long is needed to avoid possibility of overflow
		final long len = (long) ((pArray.length + unitBytes - 1) / unitBytes)
				* unitLength;
		if (lineLength > 0) { // We're using chunking
			// Round up to nearest multiple
			return len + (((len + lineLength - 1) / lineLength) * lineSeparatorLength);
		}
		return len;
	}

	/**
	 * 返回默认的缓冲区的大小
	 * 
	 * @return 缓冲区大小
	 */
	protected int getDefaultBufferSize() {
		return 8192;
	}

	/**
	 * 编码
	 * 
	 * @param in
	 *            需要编码的字节数组
	 * @param inPos
	 *            上面数组被读取的初始位置
	 * @param inAvail
	 *            需要读取字节数
	 * @param context
	 *            使用的上下文
	 */
	abstract void encode(byte[] in, int inPos, int inAvail, Context2 context);

	/**
	 * Returns is the given octet is in the encoding table.
	 * 
	 * @param octet
	 *            octet in check.
	 */
	protected abstract boolean isInAlphabet(byte octet);

	/**
	 * 解码编码后的字节数组
	 * 
	 * @param in
	 *            被解码的字节数组
	 * @param inPos
	 *            数组的开始位置
	 * @param inAvail
	 *            可获得的被解码的字节数
	 * @param context
	 *            使用的上下文
	 */
	abstract void decode(byte[] in, int inPos, int inAvail, Context2 context);

	/**
	 * 编码或解码过程中使用的上下文
	 */
	static class Context2 {

		/**
		 * Place holder for the bytes we're dealing with for our based logic.
		 * Bitwise operations store and extract the encoding or decoding from
		 * this variable.
		 */
		int ibitWorkArea;

		/**
		 * Place holder for the bytes we're dealing with for our based logic.
		 * Bitwise operations store and extract the encoding or decoding from
		 * this variable.
		 */
		long lbitWorkArea;

		/**
		 * Buffer for streaming.
		 */
		byte[] buffer;

		/**
		 * 填充buffer的地方
		 */
		int pos;

		/**
		 * 从读取的地方
		 */
		int readPos;

		/**
		 * Boolean flag to indicate the EOF has been reached.
		 */
		boolean eof;

		/**
		 * 当前行的位置
		 */
		int currentLinePos;

		/**
		 * 模数
		 */
		int modulus;

		Context2() {
		}

		/**
		 * <p>
		 * String表示这个 <code>Context2</code>.值包括在结果中.
		 * </p>
		 * 
		 * @return a string representation of the object.
		 */
		@Override
		public String toString() {
			return String
					.format("%s[buffer=%s, currentLinePos=%s, eof=%s, ibitWorkArea=%s, lbitWorkArea=%s, "
							+ "modulus=%s, pos=%s, readPos=%s]",
							this.getClass().getSimpleName(),
							Arrays.toString(buffer), currentLinePos, eof,
							ibitWorkArea, lbitWorkArea, modulus, pos, readPos);
		}
	}

}
