/*
 * Converts bytes to and from Base64 using BaseNCodec's streaming context. encode packs input bytes
 * into a work area and emits four characters per three bytes, and decode packs 6-bit values and
 * emits three bytes per four characters. The context's modulus counts the bytes or characters in
 * the current block, and ibitWorkArea holds their bits. A call with inAvail below zero marks the
 * end of input and flushes any partial block. The static helpers build a new codec for each call.
 */
package com.mivaro.codec;

/**
 * Base64 编解码（RFC 2045 的字母表，用 '=' 填充，不分行），在 BaseNCodec 的流式缓冲上实现
 */
public class Base64Codec extends BaseNCodec {

	/**
	 * 每 3 个字节编成 4 个字符
	 */
	private static final int BYTES_PER_UNENCODED_BLOCK = 3;

	private static final int BYTES_PER_ENCODED_BLOCK = 4;

	private static final int MASK_6BITS = 0x3f;

	private static final int MASK_8BITS = 0xff;

	/**
	 * Indexed by a 6-bit value, giving that value's character.
	 */
	private static final byte[] ENCODE_TABLE = StringUtils
			.getBytesUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/");

	/**
	 * 字符到 6 位值的表，不在字母表中的字符为 -1
	 */
	private static final byte[] DECODE_TABLE = new byte[128];

	static {
		java.util.Arrays.fill(DECODE_TABLE, (byte) -1);
		for (int i = 0; i < ENCODE_TABLE.length; i++) {
			// Indexed by each character's byte value; every alphabet character is ASCII below 128,
			// so it fits the table.
			DECODE_TABLE[ENCODE_TABLE[i]] = (byte) i;
		}
	}

	public Base64Codec() {
		super(BYTES_PER_UNENCODED_BLOCK, BYTES_PER_ENCODED_BLOCK, 0, 0);
	}

	/**
	 * base64方式编码
	 */
	public static byte[] encodeBase64(byte[] binaryData) {
		return new Base64Codec().encode(binaryData);
	}

	/**
	 * base64方式解码，跳过不在字母表中的字符
	 */
	public static byte[] decodeBase64(String base64String) {
		return new Base64Codec().decode(base64String);
	}

	@Override
	void encode(byte[] in, int inPos, int inAvail, Context2 context) {
		// Once end of input is marked, further input is ignored.
		if (context.eof) {
			return;
		}
		if (inAvail < 0) {
			// 输入结束：把剩下的 1 或 2 个字节编完并填充
			context.eof = true;
			// An input length that is a multiple of three leaves nothing to flush and needs no
			// padding.
			if (context.modulus == 0) {
				return;
			}
			byte[] buffer = ensureBufferSize(BYTES_PER_ENCODED_BLOCK, context);
			// With modulus 1 the low 8 bits are split into 6 bits plus 2 bits shifted left by 4,
			// then two pads are added. With modulus 2 the low 16 bits are split 6, 6 and 4
			// (shifted left by 2), then one pad. For example, the single byte 0x4D gives 19 ('T')
			// and 16 ('Q'), so "TQ==".
			int bits = context.ibitWorkArea;
			if (context.modulus == 1) {
				buffer[context.pos++] = ENCODE_TABLE[(bits >> 2) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[(bits << 4) & MASK_6BITS];
				buffer[context.pos++] = pad;
			} else {
				buffer[context.pos++] = ENCODE_TABLE[(bits >> 10) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[(bits >> 4) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[(bits << 2) & MASK_6BITS];
			}
			buffer[context.pos++] = pad;
			return;
		}
		for (int i = 0; i < inAvail; i++) {
			// Room for one encoded block is ensured per byte, so the four characters written when
			// a block completes always fit.
			byte[] buffer = ensureBufferSize(BYTES_PER_ENCODED_BLOCK, context);
			// Cycles 1, 2, 0, where 0 means a full block of three bytes.
			context.modulus = (context.modulus + 1) % BYTES_PER_UNENCODED_BLOCK;
			// The work area is never cleared between blocks: older bytes move up and are cut off
			// by the masks, so only the last three bytes count. & MASK_8BITS turns a negative byte
			// into 0..255.
			context.ibitWorkArea = (context.ibitWorkArea << 8) + (in[inPos++] & MASK_8BITS);
			if (context.modulus == 0) {
				int bits = context.ibitWorkArea;
				buffer[context.pos++] = ENCODE_TABLE[(bits >> 18) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[(bits >> 12) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[(bits >> 6) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[bits & MASK_6BITS];
			}
		}
	}

	@Override
	void decode(byte[] in, int inPos, int inAvail, Context2 context) {
		if (context.eof) {
			return;
		}
		if (inAvail < 0) {
			context.eof = true;
		}
		for (int i = 0; i < inAvail; i++) {
			byte b = in[inPos++];
			// A pad character ends decoding, and anything after it is ignored.
			if (b == pad) {
				context.eof = true;
				break;
			}
			// Characters outside the alphabet, such as line breaks, are skipped without advancing
			// the block count.
			if (isInAlphabet(b)) {
				byte[] buffer = ensureBufferSize(BYTES_PER_UNENCODED_BLOCK, context);
				context.modulus = (context.modulus + 1) % BYTES_PER_ENCODED_BLOCK;
				// Indexing is in range because isInAlphabet has just checked that b is 0..127.
				context.ibitWorkArea = (context.ibitWorkArea << 6) + DECODE_TABLE[b];
				if (context.modulus == 0) {
					int bits = context.ibitWorkArea;
					buffer[context.pos++] = (byte) ((bits >> 16) & MASK_8BITS);
					buffer[context.pos++] = (byte) ((bits >> 8) & MASK_8BITS);
					buffer[context.pos++] = (byte) (bits & MASK_8BITS);
				}
			}
		}
		// Modulus 2 holds 12 bits, whose top 8 form one byte (>> 4). Modulus 3 holds 18 bits,
		// which form two bytes (>> 10 and >> 2). A lone trailing character carries fewer than 8
		// bits and is dropped. For example, "TQ==" gives 19 << 6 + 16 = 1232, and 1232 >> 4 = 77 =
		// 0x4D.
		if (context.eof && context.modulus > 1) {
			// 结尾的 2 或 3 个字符还带着 1 或 2 个字节
			byte[] buffer = ensureBufferSize(BYTES_PER_UNENCODED_BLOCK, context);
			int bits = context.ibitWorkArea;
			if (context.modulus == 2) {
				buffer[context.pos++] = (byte) ((bits >> 4) & MASK_8BITS);
			} else {
				buffer[context.pos++] = (byte) ((bits >> 10) & MASK_8BITS);
				buffer[context.pos++] = (byte) ((bits >> 2) & MASK_8BITS);
			}
			context.modulus = 0;
		}
	}

	@Override
	protected boolean isInAlphabet(byte octet) {
		// Negative bytes and characters mapped to -1 fall outside the alphabet.
		return octet >= 0 && octet < DECODE_TABLE.length && DECODE_TABLE[octet] != -1;
	}
}
