/*
 * Stand-in part of the sign-in service: draws a picture code (the image code of the login
 * screens) as a PNG, each character from a 5x7 dot font, with a few noise dots.
 */
package standin.host.signin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

final class PictureCode {

    /** The characters a code is made of: no 0/O, 1/I look-alikes. */
    static final String ALPHABET = "23456789ACEFHKMNPRTXY";

    private static final String[] GLYPHS = {
            "01110100010000100110010001000111111", // 2
            "11110000010000101110000010000111110", // 3
            "00010001100101010010111110001000010", // 4
            "11111100001111000001000011000101110", // 5
            "01110100001000011110100011000101110", // 6
            "11111000010001000100010000100001000", // 7
            "01110100011000101110100011000101110", // 8
            "01110100011000101111000010000101110", // 9
            "01110100011000111111100011000110001", // A
            "01110100011000010000100001000101110", // C
            "11111100001000011110100001000011111", // E
            "11111100001000011110100001000010000", // F
            "10001100011000111111100011000110001", // H
            "10001100101010011000101001001010001", // K
            "10001110111010110101100011000110001", // M
            "10001110011010110011100011000110001", // N
            "11110100011000111110100001000010000", // P
            "11110100011000111110101001001010001", // R
            "11111001000010000100001000010000100", // T
            "10001100010101000100010101000110001", // X
            "10001100010101000100001000010000100", // Y
    };

    private static final int SCALE = 4;

    private PictureCode() {
    }

    static String newCode(Random random, int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return code.toString();
    }

    static byte[] png(String code, Random random) throws IOException {
        int width = (code.length() * 6 + 2) * SCALE;
        int height = 9 * SCALE;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, 0xF2F2F2);
            }
        }
        for (int c = 0; c < code.length(); c++) {
            String glyph = GLYPHS[ALPHABET.indexOf(code.charAt(c))];
            int color = 0x202060 + random.nextInt(0x60) * 0x10000;
            for (int row = 0; row < 7; row++) {
                for (int col = 0; col < 5; col++) {
                    if (glyph.charAt(row * 5 + col) == '1') {
                        fill(image, (2 + c * 6 + col) * SCALE, (1 + row) * SCALE, color);
                    }
                }
            }
        }
        for (int i = 0; i < width * height / 40; i++) {
            image.setRGB(random.nextInt(width), random.nextInt(height), 0x808080);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void fill(BufferedImage image, int x0, int y0, int color) {
        for (int y = y0; y < y0 + SCALE; y++) {
            for (int x = x0; x < x0 + SCALE; x++) {
                image.setRGB(x, y, color);
            }
        }
    }
}
