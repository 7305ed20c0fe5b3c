/*
 * setMode starts a session from the selected picture. It keeps an immutable copy as the mesh
 * source and draws every result into a mutable bitmap the picture holds. setStrength and the drag
 * methods change the live State, and pushState records it in the history list. render rebuilds the
 * mesh from that State through warpedVertices and redraws, while undo and redo only move position
 * and copy a stored State back. Leaving with mode 0 or release puts the pixels back and drops the
 * session; without a crop rect the tools use the whole bitmap as their region.
 */
package com.jalralin.collagemaker.photoproc.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Body shaping: warps the main picture with a bitmap mesh. Each tool (mode) has a strength in
 * -1..1 that shapes the region of the crop rect (slim, waist, hip, breast, face, height); the
 * manual tool pushes the picture where it is dragged. Every change is a step of an undo/redo
 * history. The warped pixels go into the picture's own bitmap, so it shows and saves warped;
 * the untouched copy stays for compare, cancel and undo.
 */
public final class ImageBodyHelper {
    // The tool numbers ImageBodyFragment passes (hip has an arc (3) and a round (4) variant)
    public static final int MODE_BREAST = 1;
    public static final int MODE_WAIST = 2;
    public static final int MODE_HIP = 3;
    public static final int MODE_HIP_ROUND = 4;
    public static final int MODE_FACE = 5;
    public static final int MODE_HEIGHT = 6;
    public static final int MODE_SLIM = 7;
    public static final int MODE_MANUAL = 8;
    /**
     * MODES and FLAGS are parallel: the tool at index i of MODES sets flag FLAGS[i], and the same
     * index picks its strength in State.strengths.
     */
    private static final int[] MODES = {MODE_FACE, MODE_HIP, MODE_HEIGHT, MODE_SLIM, MODE_BREAST, MODE_WAIST};
    /** The picture's body-edit flag of each tool (the edit modes; manual 256). */
    private static final int[] FLAGS = {1, 2, 8, 16, 64, 128};
    /**
     * Mesh cells per side: the warp moves a 25 by 25 grid of vertices, so each State keeps 625 x,y
     * offset pairs.
     */
    private static final int MESH = 24;

    private final View view;
    /**
     * Filtering smooths the pixels that drawBitmapMesh stretches or squeezes.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private int mode;
    private GridImageItem item;
    /**
     * original is the unwarped source of every render; target is the bitmap the picture shows,
     * which render overwrites.
     */
    private Bitmap original;
    private Bitmap target;
    private final RectF cropRect = new RectF();
    /**
     * Both comparing and a hidden effect make render draw the original instead of the warp.
     */
    private boolean comparing;
    private boolean effectVisible = true;

    /** One history step: the strength of each tool and the manual offsets of the mesh. */
    private static final class State {
        final float[] strengths = new float[MODES.length];
        final float[] offsets = new float[(MESH + 1) * (MESH + 1) * 2];
        int mode;

        /**
         * Deep copy, so history entries never share arrays with the live state; otherwise later
         * edits would rewrite past steps.
         */
        State copy() {
            State s = new State();
            System.arraycopy(strengths, 0, s.strengths, 0, strengths.length);
            System.arraycopy(offsets, 0, s.offsets, 0, offsets.length);
            s.mode = mode;
            return s;
        }
    }

    private final List<State> history = new ArrayList<>();
    /**
     * Index of the history entry the live state matches; entries after it are redo steps.
     */
    private int position;
    private State state = new State();
    /**
     * Last drag point in bitmap pixels. dragTo moves it on after each step, so every move adds
     * only its own increment.
     */
    private float dragX;
    private float dragY;

    public ImageBodyHelper(View view) {
        this.view = view;
    }

    public int getMode() {
        return mode;
    }

    public boolean isManualMode() {
        return mode == MODE_MANUAL;
    }

    /**
     * Picks a tool; 0 leaves body shaping and puts the picture back as it was. Returns false when
     * there is no picture to shape.
     */
    public boolean setMode(int mode) {
        // Restoring must come before clearing, because clearSession recycles original, which
        // restoreOriginal draws from.
        if (mode == 0) {
            restoreOriginal();
            clearSession();
            this.mode = 0;
            return true;
        }
        // A running session is kept, so switching tools keeps the history and the current
        // strengths.
        if (original == null && !startSession()) {
            return false;
        }
        this.mode = mode;
        return true;
    }

    private boolean startSession() {
        item = GraphicsManager.getSelectedItem();
        if (item == null) {
            return false;
        }
        Bitmap bitmap = item.getThumbnailBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        // The source copy is immutable and never drawn into, so every render starts from the
        // untouched pixels.
        original = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // render needs a mutable bitmap to draw into, so an immutable thumbnail is replaced on the
        // picture by a mutable copy.
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            item.setFilteredBitmap(bitmap);
        }
        target = bitmap;
        state = new State();
        history.clear();
        // The all-zero state at position 0 is the base that undo returns to; pushState never
        // merges into it.
        history.add(state.copy());
        position = 0;
        return true;
    }

    private void clearSession() {
        if (original != null) {
            original.recycle();
        }
        original = null;
        target = null;
        item = null;
        history.clear();
        position = 0;
        state = new State();
    }

    /**
     * Puts the untouched pixels back while the picture still holds the warped bitmap (after a
     * save the picture holds the saved file instead, and is left alone).
     */
    private void restoreOriginal() {
        // The identity check keeps this from drawing into a bitmap the picture no longer shows.
        if (original != null && target != null && !target.isRecycled()
                && item != null && item.getThumbnailBitmap() == target) {
            Canvas canvas = new Canvas(target);
            // Clearing first keeps transparent pixels of the original from blending over the
            // warped ones.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(original, 0, 0, null);
        }
    }

    public void release() {
        restoreOriginal();
        clearSession();
        mode = 0;
        invalidate();
    }

    /**
     * The region (view coordinates) the body tools work in.
     */
    public void setCropRect(Rect rect) {
        // A null rect leaves the previous region in place.
        if (rect != null) {
            cropRect.set(rect);
        }
    }

    private static int indexOf(int mode) {
        // Both hip variants share one strength and one flag. Manual and unknown modes give -1,
        // which the strength methods ignore.
        if (mode == MODE_HIP_ROUND) {
            mode = MODE_HIP;
        }
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i] == mode) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Strength of the current tool as its caller gives it (the bar's level * 0.1: -5..5), kept as
     * -1..1. Consecutive changes of one tool make one history step.
     */
    public void setStrength(float strength, boolean apply, boolean newStep) {
        int index = indexOf(mode);
        if (index < 0 || original == null) {
            return;
        }
        // Example: a bar level of 30 arrives as 3.0 and is kept as 0.6; getLevel multiplies by 50
        // and gives 30 back.
        strength /= 5;
        // An unchanged value returns before the flag or the history is touched, so repeated events
        // add no step.
        if (state.strengths[index] == strength) {
            return;
        }
        state.strengths[index] = strength;
        state.mode = mode;
        item.setBodyEditFlag(FLAGS[index], true);
        pushState(newStep);
        if (apply) {
            render();
        }
    }

    private void pushState(boolean newStep) {
        // Redo steps are dropped first, so a new edit after an undo starts a new branch.
        while (history.size() > position + 1) {
            history.remove(history.size() - 1);
        }
        // The step merges into the current entry only when it continues the same non-manual tool
        // and that entry is not the base. Manual drags always add a step.
        if (!newStep && position > 0 && history.get(position).mode == state.mode && state.mode != MODE_MANUAL) {
            history.set(position, state.copy());
        } else {
            history.add(state.copy());
            position = history.size() - 1;
        }
    }

    public int getLevel() {
        int index = indexOf(mode);
        return index < 0 ? 0 : Math.round(state.strengths[index] * 50);
    }

    /**
     * Zero strengths and zero offsets make the warp the identity, so render then draws the
     * original directly.
     */
    public boolean isUnchanged() {
        for (float s : state.strengths) {
            if (s != 0) {
                return false;
            }
        }
        for (float o : state.offsets) {
            if (o != 0) {
                return false;
            }
        }
        return true;
    }

    public boolean canUndo() {
        return position > 0;
    }

    public boolean canRedo() {
        return position < history.size() - 1;
    }

    public void undo() {
        if (canUndo()) {
            position--;
            // A copy is taken so the next edit cannot alter the stored entry.
            state = history.get(position).copy();
            render();
        }
    }

    public void redo() {
        if (canRedo()) {
            position++;
            state = history.get(position).copy();
            render();
        }
    }

    public void setComparing(boolean comparing) {
        this.comparing = comparing;
        render();
    }

    public void setEffectVisible(boolean visible) {
        effectVisible = visible;
        render();
    }

    // ---- manual tool ---------------------------------------------------------------------------

    private float[] toBitmap(float x, float y) {
        float[] p = {x, y};
        Matrix inverse = new Matrix();
        // With no picture, or a matrix that cannot be inverted, the view point is used as it is.
        if (item != null && item.getMatrix().invert(inverse)) {
            inverse.mapPoints(p);
        }
        return p;
    }

    public void startDrag(float x, float y) {
        float[] p = toBitmap(x, y);
        dragX = p[0];
        dragY = p[1];
    }

    /**
     * Mesh points near where the drag started follow the finger, less the further they are.
     */
    public void dragTo(float x, float y) {
        if (original == null) {
            return;
        }
        float[] p = toBitmap(x, y);
        float dx = p[0] - dragX;
        float dy = p[1] - dragY;
        // Example: a 600 by 900 picture gives a radius of 100 pixels. A vertex 50 pixels from the
        // drag point gets (1 - 0.5)^2 = 0.25 of the movement, and one 100 or more away gets none.
        float radius = Math.min(original.getWidth(), original.getHeight()) / 6f;
        float[] base = baseVertices();
        for (int i = 0; i < base.length; i += 2) {
            // Distances use the already displaced vertex, so a drag grabs the picture where it now
            // appears.
            float vx = base[i] + state.offsets[i];
            float vy = base[i + 1] + state.offsets[i + 1];
            float d = (float) Math.hypot(vx - dragX, vy - dragY);
            if (d < radius) {
                float w = 1 - d / radius;
                w *= w;
                state.offsets[i] += dx * w;
                state.offsets[i + 1] += dy * w;
            }
        }
        dragX = p[0];
        dragY = p[1];
        // Drag moves change the state without adding a history step; endDrag records the finished
        // drag as one step.
        render();
    }

    public void endDrag() {
        if (item != null) {
            item.setBodyEditFlag(256, true);
        }
        state.mode = MODE_MANUAL;
        pushState(true);
    }

    // ---- warp ----------------------------------------------------------------------------------

    private float[] baseVertices() {
        // Vertices are row-major x,y pairs spaced evenly from 0 to the width and height, the
        // layout drawBitmapMesh expects for MESH by MESH cells.
        int w = original.getWidth();
        int h = original.getHeight();
        float[] verts = new float[(MESH + 1) * (MESH + 1) * 2];
        int k = 0;
        for (int row = 0; row <= MESH; row++) {
            for (int col = 0; col <= MESH; col++) {
                verts[k++] = w * col / (float) MESH;
                verts[k++] = h * row / (float) MESH;
            }
        }
        return verts;
    }

    private RectF regionInBitmap() {
        RectF region = new RectF(0, 0, original.getWidth(), original.getHeight());
        // The view crop rect is mapped into bitmap pixels and cut to the bitmap. With no crop
        // rect, no overlap or no inverse matrix, the whole bitmap is the region.
        if (!cropRect.isEmpty() && item != null) {
            Matrix inverse = new Matrix();
            if (item.getMatrix().invert(inverse)) {
                RectF mapped = new RectF();
                inverse.mapRect(mapped, cropRect);
                if (mapped.intersect(region)) {
                    region = mapped;
                }
            }
        }
        return region;
    }

    private static float gauss(float v, float centre, float sigma) {
        // Returns 1 at the centre, about 0.61 one sigma away and nearly 0 beyond three sigmas.
        float d = (v - centre) / sigma;
        return (float) Math.exp(-d * d / 2);
    }

    private static float inside(float u) {
        // Weight across the region's width: 1 on the centre line, 0.7 at both edges (1 - 1 * 0.3)
        // and 0 outside, so the tools fade toward the sides.
        return u < 0 || u > 1 ? 0 : 1 - (2 * u - 1) * (2 * u - 1) * 0.3f;
    }

    /**
     * Moves the mesh points for the tool strengths, in units of the body region.
     */
    float[] warpedVertices() {
        float[] verts = baseVertices();
        RectF r = regionInBitmap();
        float[] s = state.strengths;
        for (int i = 0; i < verts.length; i += 2) {
            // u and v place the vertex in the body region: 0..1 inside it, and outside that range
            // beyond it.
            float u = (verts[i] - r.left) / r.width();
            float v = (verts[i + 1] - r.top) / r.height();
            float wu = inside(u);
            float wv = v < 0 || v > 1 ? 0 : 1;
            float dx = 0;
            // Example for slim at strength 1 in a region 400 pixels wide: a vertex on the left
            // edge (u 0, wu 0.7) moves 0.15 * 0.5 * 400 * 0.7 = 21 pixels toward the centre. A
            // negative strength widens instead.
            float dy = 0;
            // slim: the whole body narrows toward its centre line
            dx -= s[indexOf(MODE_SLIM)] * 0.15f * (u - 0.5f) * r.width() * wu * wv;
            // waist: narrower around the middle
            dx -= s[indexOf(MODE_WAIST)] * 0.3f * (u - 0.5f) * r.width() * wu * gauss(v, 0.5f, 0.12f);
            // hip: wider below the middle
            dx += s[indexOf(MODE_HIP)] * 0.25f * (u - 0.5f) * r.width() * wu * gauss(v, 0.65f, 0.1f);
            // breast: two bulges in the upper third
            for (float cu : new float[]{0.38f, 0.62f}) {
                // Vertices within 0.15 of either centre move away from it, with a weight that
                // falls to 0 at that distance; a negative strength pulls them in.
                float du = u - cu;
                float dv = v - 0.33f;
                float d = (float) Math.hypot(du, dv);
                if (d < 0.15f) {
                    float w = (1 - d / 0.15f) * (1 - d / 0.15f) * s[indexOf(MODE_BREAST)] * 0.35f;
                    dx += du * w * r.width();
                    dy += dv * w * r.height();
                }
            }
            // face: drawn in toward the face centre at the top
            float fu = u - 0.5f;
            float fv = v - 0.12f;
            float fd = (float) Math.hypot(fu, fv);
            if (fd < 0.15f) {
                // The face weight falls off linearly with distance, and a positive strength pulls
                // points toward the face centre.
                float w = (1 - fd / 0.15f) * s[indexOf(MODE_FACE)] * 0.3f;
                dx -= fu * w * r.width();
                dy -= fv * w * r.height();
            }
            // height: the lower half stretches downward
            if (v > 0.5f && wu > 0) {
                // t runs from 0 at the middle to 1 at the bottom and stays 1 below the region, so
                // points under it shift by the full 0.12 * height * strength and that part stays
                // whole. The smoothstep t*t*(3-2t) starts the stretch gently.
                float t = Math.min(1, (v - 0.5f) / 0.5f);
                dy += s[indexOf(MODE_HEIGHT)] * 0.12f * r.height() * t * t * (3 - 2 * t);
            }
            // The picture's edges stay on them: no empty band opens at the sides, top or bottom
            verts[i] += verts[i] > 0 && verts[i] < original.getWidth() ? dx + state.offsets[i] : 0;
            // The checks use the base positions: a vertex that starts on an edge keeps that
            // coordinate while the other one may still move. Manual offsets join the tool shifts
            // here.
            verts[i + 1] += verts[i + 1] > 0 && verts[i + 1] < original.getHeight() ? dy + state.offsets[i + 1] : 0;
        }
        return verts;
    }

    private void render() {
        if (original == null || target == null || target.isRecycled()) {
            return;
        }
        Canvas canvas = new Canvas(target);
        // Clearing first makes any pixels the mesh does not cover come out transparent instead of
        // showing the last frame.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (comparing || !effectVisible || isUnchanged()) {
            canvas.drawBitmap(original, 0, 0, null);
        } else {
            // The mesh always samples the untouched original, so the warp never compounds over
            // repeated renders.
            canvas.drawBitmapMesh(original, MESH, MESH, warpedVertices(), 0, null, 0, paint);
        }
        invalidate();
    }

    private void invalidate() {
        if (view != null) {
            // postInvalidate queues the redraw on the UI thread, so render may run from any
            // thread.
            view.postInvalidate();
        }
    }
}
