/*
 * Encrypts and decrypts buffers in place with a running XOR cipher. Each direction keeps its own
 * position and feedback byte, so one instance serves both directions of a link.
 */
package com.dorvovik.model;

public final class StreamCipher {

	private byte[] key;
	private int encryptIndex;
	private byte encryptPrev;
	private int decryptIndex;
	private byte decryptPrev;

	public StreamCipher(byte[] key) {
		this.key = key;
		encryptIndex = 0;
		encryptPrev = 0;
		decryptIndex = 0;
		decryptPrev = 0;
	}

	// each byte is XORed with the key byte plus the previous cipher byte
	public final void encrypt(byte[] buffer, int length) {
		for (int i = 0; i < length; i++) {
			// Cipher byte = ((key[index mod 32] + previous cipher byte) mod 256) XOR plain byte,
			// so the key must hold at least 32 bytes.
			encryptPrev = (byte) ((byte) ((key[encryptIndex & 0x1F] & 0xFF) + (encryptPrev & 0xFF)) ^ buffer[i]);
			buffer[i] = encryptPrev;
			encryptIndex++;
		}
	}

	public final void decrypt(byte[] buffer, int length) {
		for (int i = 0; i < length; i++) {
			byte t = (byte) ((key[decryptIndex & 0x1F] & 0xFF) + (decryptPrev & 0xFF));
			decryptPrev = buffer[i];
			buffer[i] = (byte) (t ^ buffer[i]);
			decryptIndex++;
		}
	}
}
