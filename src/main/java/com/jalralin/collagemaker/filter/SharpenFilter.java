/*
 * Sharpens an image on the GPU using the four pixels next to each pixel. The vertex shader turns
 * inputWidth and inputHeight into one-texel offsets and passes the left, right, top and bottom
 * coordinates down. The fragment shader scales the centre colour by 1+4s and subtracts s times the
 * sum of the four neighbours. Uniform locations are looked up in onInit, and sharpness, width and
 * height are uploaded again before every draw.
 */
package com.jalralin.collagemaker.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * 锐化
 */

public final class SharpenFilter extends GPUImageFilter {

  /**
   * Neighbour offsets are one texel, 1/size in texture space; at width 1000 the horizontal step is
   * 0.001.
   */
  private static final String VERTEX_SHADER = "" +
          "attribute vec4 position;" +
          "attribute vec2 inputTextureCoordinate;" +
          "varying vec2 textureCoordinate;" +
          "uniform highp float inputWidth;" +
          "uniform highp float inputHeight;" +
          "varying vec2 leftTextureCoordinate;" +
          "varying vec2 rightTextureCoordinate;" +
          "varying vec2 topTextureCoordinate;" +
          "varying vec2 bottomTextureCoordinate;" +
          "void main() {" +
          "gl_Position = position;" +
          "textureCoordinate = inputTextureCoordinate;" +
          "highp vec2 widthStep = vec2(1.0 / inputWidth, 0.0);" +
          "highp vec2 heightStep = vec2(0.0, 1.0 / inputHeight);" +
          "leftTextureCoordinate = inputTextureCoordinate - widthStep;" +
          "rightTextureCoordinate = inputTextureCoordinate + widthStep;" +
          "topTextureCoordinate = inputTextureCoordinate + heightStep;" +
          "bottomTextureCoordinate = inputTextureCoordinate - heightStep;}";


  /**
   * With sharpen 0.5 in a flat area where all five samples equal c, the result is 3c - 2c = c, so
   * nothing changes; across an edge the difference is amplified. Alpha is taken from the centre
   * sample only.
   */
  private static final String FRAGMENT_SHADER = "" +
          "precision highp float;" +
          "varying vec2 textureCoordinate;" +
          "varying vec2 leftTextureCoordinate;" +
          "varying vec2 rightTextureCoordinate;" +
          "varying vec2 topTextureCoordinate;" +
          "varying vec2 bottomTextureCoordinate;" +
          "uniform sampler2D inputImageTexture;" +
          "uniform float sharpen;" +
          "void main() {" +
          "vec4 result = texture2D(inputImageTexture, textureCoordinate);" +
          "vec3 leftTextureColor = texture2D(inputImageTexture, leftTextureCoordinate).rgb;" +
          "vec3 rightTextureColor = texture2D(inputImageTexture, rightTextureCoordinate).rgb;" +
          "vec3 topTextureColor = texture2D(inputImageTexture, topTextureCoordinate).rgb;" +
          "vec3 bottomTextureColor = texture2D(inputImageTexture, bottomTextureCoordinate).rgb;" +
          "result.rgb = result.rgb * (1.0 + 4.0 * sharpen) - (leftTextureColor + rightTextureColor + topTextureColor + bottomTextureColor) * sharpen;" +
          "gl_FragColor = result;}";

  private int inputHeightLocation;
  private int inputWidthLocation;
  private int sharpenLocation;
  /**
   * At 0 the shader returns the centre colour unchanged until a sharpness is set.
   */
  private float sharpness = 0.0f;

  public SharpenFilter() {
    super(VERTEX_SHADER, FRAGMENT_SHADER);
  }

  @Override
  public final void onInit() {
    super.onInit();
    sharpenLocation = GLES20.glGetUniformLocation(
            getProgram(), "sharpen");
    inputWidthLocation = GLES20.glGetUniformLocation(
            getProgram(), "inputWidth");
    inputHeightLocation = GLES20.glGetUniformLocation(
            getProgram(), "inputHeight");
  }

  @Override
  public final void onDrawArraysPre() {
    super.onDrawArraysPre();
    // Sending the stored sharpness and the current output size on every draw means values set
    // before onInit looked up the locations still reach the shader.
    setFloat(sharpenLocation, sharpness);
    setFloat(inputWidthLocation, (float) getOutputWidth());
    setFloat(inputHeightLocation, (float) getOutputHeight());
  }

  @Override
  public final void onOutputSizeChanged(final int width, 
                      final int height) {
    // Also queues the new size immediately, so the next frame uses the correct texel steps.
    super.onOutputSizeChanged(width, height);
    setFloat(inputWidthLocation, (float) width);
    setFloat(inputHeightLocation, (float) height);
  }

  /**
   * Stores the strength for later draws and queues an upload. 0 leaves the image unchanged, and a
   * negative value mixes in the neighbours, which blurs.
   */
  public final void a(float sharpness) {
    this.sharpness = sharpness;
    setFloat(sharpenLocation, sharpness);
  }
}
