/*
 * Runs a GLES 2.0 pass that turns a camera texture into a smoothed, brightness-shifted, optionally
 * mirrored copy. init must run first on a thread with a current GL context; it reads the saved
 * settings and links the program. process then sizes an offscreen texture and framebuffer through
 * setSize, draws a full-screen quad into it and returns that texture's id, and release frees both.
 * The switch, levels, mirror flag and orientation are volatile, written from the UI thread and
 * read once per frame.
 */
package com.ralvalor.anchortooldemo.camera.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.ralvalor.anchortooldemo.AppSettings;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Skin-smoothing and brightening filter for the camera texture, run on the GL thread. Each frame is
 * drawn into an own texture: neighbouring pixels of similar colour are averaged (beauty level sets
 * how much of that average replaces the pixel), brightness lifts or lowers the result around 0.5, and
 * the front camera's picture is mirrored when asked. The setters come from the UI thread.
 */
public class BeautyFilter {
    private static final String VERTEX = "attribute vec4 aPos;\n"
            + "attribute vec2 aTex;\n"
            + "varying vec2 vTex;\n"
            + "void main() { gl_Position = aPos; vTex = aTex; }\n";
    /**
     * For each fragment, uMirror flips each axis independently (0 keeps it, 1 flips it). The 24
     * neighbours of a 5 x 5 grid, spaced two texels apart, are weighted by exp(-40 * squared
     * colour distance), so neighbours of differing colour count little. uBeauty blends from the
     * pixel toward that weighted mean. Brightness then shifts all channels by (uBrightness - 0.5)
     * * 0.3, so 1.0 adds 0.15 and 0 subtracts 0.15, before clamping to 0..1.
     */
    private static final String FRAGMENT = "precision mediump float;\n"
            + "uniform sampler2D uTex;\n"
            + "uniform vec2 uStep;\n"
            + "uniform float uBeauty;\n"
            + "uniform float uBrightness;\n"
            + "uniform vec2 uMirror;\n"
            + "varying vec2 vTex;\n"
            + "void main() {\n"
            + "  vec2 tc = mix(vTex, 1.0 - vTex, uMirror);\n"
            + "  vec4 c = texture2D(uTex, tc);\n"
            + "  vec3 sum = c.rgb; float wsum = 1.0;\n"
            + "  for (int i = -2; i <= 2; i++) {\n"
            + "    for (int j = -2; j <= 2; j++) {\n"
            + "      if (i == 0 && j == 0) continue;\n"
            + "      vec3 s = texture2D(uTex, tc + vec2(float(i), float(j)) * uStep * 2.0).rgb;\n"
            + "      float w = exp(-dot(s - c.rgb, s - c.rgb) * 40.0);\n"
            + "      sum += s * w; wsum += w;\n"
            + "    }\n"
            + "  }\n"
            + "  vec3 smoothed = mix(c.rgb, sum / wsum, uBeauty);\n"
            + "  gl_FragColor = vec4(clamp(smoothed + (uBrightness - 0.5) * 0.3, 0.0, 1.0), c.a);\n"
            + "}\n";
    /**
     * A triangle strip covering the screen, with four vertices of x, y, u, v each. The 16-byte
     * stride used in process skips over the other pair.
     */
    private static final float[] QUAD = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};

    private volatile boolean enabled;
    private volatile float beauty;
    private volatile float brightness;
    private volatile boolean needReverseYuv;
    /**
     * Starts at 1, so the mirror flips the texture's y axis until setOrientation changes it.
     */
    private volatile int orientation = 1;

    /**
     * These GL object ids are 0 when not created or already deleted. deleteTarget and release test
     * for 0, so repeated calls never delete twice.
     */
    private int program;
    private int frameBuffer;
    private int outTexture;
    private int width;
    private int height;
    private FloatBuffer quad;

    public BeautyFilter() {
    }

    /** Builds the program and starts from the saved switch and levels. */
    public void init(Context context) {
        // The switch counts as on only for the exact string "on"; anything else, including null,
        // leaves the filter off.
        enabled = "on".equals(AppSettings.getInstance().getSwitchBeauty());
        setBeautyLevels(AppSettings.getInstance().getFilterBeautify(), AppSettings.getInstance().getFilterBrightness());
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            throw new IllegalStateException("beauty program: " + GLES20.glGetProgramInfoLog(program));
        }
        // Uses four bytes per float in a direct buffer with native byte order, as client-side
        // vertex arrays need. The position is reset to 0 so reads start at the first vertex.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            throw new IllegalStateException("beauty shader: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /** 1 portrait, 0 landscape: which texture axis the mirror flips. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSize(int w, int h) {
        // Returns early when the size is unchanged and a target exists, so the per-frame calls
        // from process allocate nothing. A new size frees the old texture and framebuffer first.
        if (w == width && h == height && outTexture != 0) {
            return;
        }
        deleteTarget();
        width = w;
        height = h;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        outTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outTexture);
        // Allocates an RGBA8 texture of w x h with no initial data; the draw in process fills it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, ids, 0);
        frameBuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, outTexture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Draws texId filtered into the own texture and returns that texture. */
    public int process(int texId, int w, int h) {
        setSize(w, h);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glViewport(0, 0, w, h);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTex"), 0);
        // uStep is one texel in texture coordinates, for example 1/720 horizontally for a 720-wide
        // frame. The shader doubles it to space its samples two texels apart.
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uStep"), 1f / w, 1f / h);
        // When the filter is disabled, the uniforms take neutral values: beauty 0 keeps the pixel
        // and brightness 0.5 adds nothing, so the pass becomes a plain copy plus any mirroring.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uBeauty"), enabled ? beauty : 0f);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uBrightness"), enabled ? brightness : 0.5f);
        float mirror = needReverseYuv ? 1f : 0f;
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uMirror"),
                orientation == 1 ? 0f : mirror, orientation == 1 ? mirror : 0f);
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int tex = GLES20.glGetAttribLocation(program, "aTex");
        // Positions start at float 0 and texture coordinates at float 2 of the same buffer, both
        // with a 16-byte stride, which is four floats per vertex.
        quad.position(0);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glDisableVertexAttribArray(tex);
        // Rebinding the default framebuffer stops later drawing on this thread from landing in the
        // filter's texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return outTexture;
    }

    private void deleteTarget() {
        if (outTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{outTexture}, 0);
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
            outTexture = 0;
            frameBuffer = 0;
        }
    }

    public void release() {
        deleteTarget();
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Both from 0 to 1. */
    public void setBeautyLevels(float beauty, float brightness) {
        this.beauty = beauty;
        this.brightness = brightness;
    }

    /** Mirror the picture (front camera). */
    public void setNeedReverseYuv(boolean reverse) {
        this.needReverseYuv = reverse;
    }
}
