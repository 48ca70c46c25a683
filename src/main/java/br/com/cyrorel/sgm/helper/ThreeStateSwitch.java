/*
 * Custom view drawn as a rounded bar whose colour reflects one of three states. Each click moves
 * it to the next state and tells the listener. setState sets the state from code, and callers can
 * choose not to notify the listener.
 */
package br.com.cyrorel.sgm.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

// Three-state toggle: -1 REPOR (red), 0 NEUTRO (grey), 1 OK (green). A click cycles the state.
public class ThreeStateSwitch extends View {

    /**
     * These constants are the values passed to setState and reported to the listener.
     */
    public static final int REPOR = -1;
    public static final int NEUTRO = 0;
    public static final int OK = 1;

    public interface OnChangeListener {
        void onChange(int state);
    }

    /**
     * The Paint and the rectangle are reused on every draw, so drawing allocates no objects.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF forma = new RectF();
    /**
     * Every new switch starts as NEUTRO.
     */
    private int state = NEUTRO;
    private OnChangeListener onChangeListener;

    public ThreeStateSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // A click always notifies the listener, unlike setState called with notify false.
        setOnClickListener(v -> setState(proximo(state), true));
    }

    // NEUTRO -> OK -> REPOR -> NEUTRO
    private static int proximo(int atual) {
        if (atual == NEUTRO)
            return OK;
        if (atual == OK)
            return REPOR;
        // Any value other than NEUTRO or OK, REPOR included, goes back to NEUTRO.
        return NEUTRO;
    }

    /**
     * The value is not checked. Anything other than -1 or 1 is drawn grey, and the next click from
     * it gives NEUTRO.
     */
    public void setState(int state, boolean notify) {
        this.state = state;
        // invalidate schedules onDraw, so the new colour appears.
        invalidate();
        // With notify false the state can be restored from code without firing the listener.
        if (notify && onChangeListener != null)
            onChangeListener.onChange(state);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int largura = dp(48);
        int altura = dp(24);
        // The view asks for 48x24 dp. resolveSize keeps that size unless the parent sets an exact
        // size or a smaller limit.
        setMeasuredDimension(resolveSize(largura, widthMeasureSpec), resolveSize(altura, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == REPOR)
            paint.setColor(Color.RED);
        else if (state == OK)
            paint.setColor(Color.rgb(0, 160, 0));
        else
            paint.setColor(Color.GRAY);

        // A radius of half the height rounds the short ends into a pill shape.
        float raio = getHeight() / 2f;
        forma.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(forma, raio, raio, paint);
    }

    private int dp(int valor) {
        // The conversion to pixels is truncated to int, so fractional pixels are dropped.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valor, getResources().getDisplayMetrics());
    }
}
