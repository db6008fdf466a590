package com.mivaro.codec;

/**
 * Base64编码解码（RFC 2045 字母表，'=' 填充，不分块）
 * 
 */
public class Base64Codec extends BaseNCodec {

	/**
	 * 每个编码字符表示的位数
	 */
	private static final int BITS_PER_ENCODED_BYTE = 6;

	/**
	 * 每个未编码块的字节数
	 */
	private static final int BYTES_PER_UNENCODED_BLOCK = 3;

	/**
	 * 每个编码块的字符数
	 */
	private static final int BYTES_PER_ENCODED_BLOCK = 4;

	/**
	 * 取低6位
	 */
	private static final int MASK_6BITS = 0x3f;

	/**
	 * 取低8位
	 */
	private static final int MASK_8BITS = 0xff;

	/**
	 * 编码表：6位的值对应的字符
	 */
	private static final byte[] ENCODE_TABLE = StringUtils
			.getBytesUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/");

	/**
	 * 解码表：字符对应的6位的值，不在字母表中的为-1
	 */
	private static final byte[] DECODE_TABLE = new byte[128];

	static {
		java.util.Arrays.fill(DECODE_TABLE, (byte) -1);
		for (int i = 0; i < ENCODE_TABLE.length; i++) {
			DECODE_TABLE[ENCODE_TABLE[i]] = (byte) i;
		}
	}

	public Base64Codec() {
		super(BYTES_PER_UNENCODED_BLOCK, BYTES_PER_ENCODED_BLOCK, 0, 0);
	}

	/**
	 * base64方式编码
	 * 
	 * @param binaryData
	 *            需要编码的字节数组
	 * @return 编码后的字节数组
	 */
	public static byte[] encodeBase64(final byte[] binaryData) {
		return new Base64Codec().encode(binaryData);
	}

	/**
	 * base64方式解码
	 * 
	 * @param base64String
	 *            base64字符串
	 * @return 解码后的字节数组
	 */
	public static byte[] decodeBase64(final String base64String) {
		return new Base64Codec().decode(base64String);
	}

	@Override
	void encode(byte[] in, int inPos, int inAvail, Context2 context) {
		if (context.eof) {
			return;
		}
		if (inAvail < 0) {
			// 结束：把剩下的1或2个字节编码并填充
			context.eof = true;
			if (context.modulus == 0) {
				return;
			}
			final byte[] buffer = ensureBufferSize(BYTES_PER_ENCODED_BLOCK, context);
			if (context.modulus == 1) {
				buffer[context.pos++] = ENCODE_TABLE[(context.ibitWorkArea >> 2) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[(context.ibitWorkArea << 4) & MASK_6BITS];
				buffer[context.pos++] = pad;
				buffer[context.pos++] = pad;
			} else {
				buffer[context.pos++] = ENCODE_TABLE[(context.ibitWorkArea >> 10) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[(context.ibitWorkArea >> 4) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[(context.ibitWorkArea << 2) & MASK_6BITS];
				buffer[context.pos++] = pad;
			}
			return;
		}
		for (int i = 0; i < inAvail; i++) {
			final byte[] buffer = ensureBufferSize(BYTES_PER_ENCODED_BLOCK, context);
			context.modulus = (context.modulus + 1) % BYTES_PER_UNENCODED_BLOCK;
			context.ibitWorkArea = (context.ibitWorkArea << 8) + (in[inPos++] & MASK_8BITS);
			if (context.modulus == 0) {
				buffer[context.pos++] = ENCODE_TABLE[(context.ibitWorkArea >> 3 * BITS_PER_ENCODED_BYTE) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[(context.ibitWorkArea >> 2 * BITS_PER_ENCODED_BYTE) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[(context.ibitWorkArea >> BITS_PER_ENCODED_BYTE) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[context.ibitWorkArea & MASK_6BITS];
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
			final byte b = in[inPos++];
			if (b == pad) {
				context.eof = true;
				break;
			}
			if (isInAlphabet(b)) {
				final byte[] buffer = ensureBufferSize(BYTES_PER_UNENCODED_BLOCK, context);
				context.modulus = (context.modulus + 1) % BYTES_PER_ENCODED_BLOCK;
				context.ibitWorkArea = (context.ibitWorkArea << BITS_PER_ENCODED_BYTE) + DECODE_TABLE[b];
				if (context.modulus == 0) {
					buffer[context.pos++] = (byte) ((context.ibitWorkArea >> 16) & MASK_8BITS);
					buffer[context.pos++] = (byte) ((context.ibitWorkArea >> 8) & MASK_8BITS);
					buffer[context.pos++] = (byte) (context.ibitWorkArea & MASK_8BITS);
				}
			}
		}
		// 结束：剩下的2或3个字符还原为1或2个字节
		if (context.eof && context.modulus != 0) {
			final byte[] buffer = ensureBufferSize(BYTES_PER_UNENCODED_BLOCK, context);
			if (context.modulus == 2) {
				context.ibitWorkArea = context.ibitWorkArea >> 4;
				buffer[context.pos++] = (byte) (context.ibitWorkArea & MASK_8BITS);
			} else if (context.modulus == 3) {
				context.ibitWorkArea = context.ibitWorkArea >> 2;
				buffer[context.pos++] = (byte) ((context.ibitWorkArea >> 8) & MASK_8BITS);
				buffer[context.pos++] = (byte) (context.ibitWorkArea & MASK_8BITS);
			}
			context.modulus = 0;
		}
	}

	@Override
	protected boolean isInAlphabet(byte octet) {
		return octet >= 0 && octet < DECODE_TABLE.length && DECODE_TABLE[octet] != -1;
	}
}
