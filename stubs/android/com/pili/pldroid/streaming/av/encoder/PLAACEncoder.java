/*
 * Stand-in for the Pili PLDroid streaming SDK's av.encoder.PLAACEncoder (its software AAC encoder).
 * The app only tests an encoder's codec against this type; nothing here creates one.
 */
package com.pili.pldroid.streaming.av.encoder;

public class PLAACEncoder {
}
