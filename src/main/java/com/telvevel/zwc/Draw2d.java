/*
 * Lets the user trace a yellow line with a finger on a custom view. Touch events extend one Path,
 * and onDraw strokes it and then calls invalidate, so the view redraws continuously and picks up
 * new points without the touch handler asking for a redraw. The path, paint, draw flag and stroke
 * width are static, so all instances share them and each new instance resets them.
 */
package com.telvevel.zwc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Draw2d extends View{
    static Path path;
    static Paint paint;
    static boolean istodraw;
    static int Radius;
    int X,Y;

    public Draw2d(Context context, AttributeSet attrs) {
        super(context, attrs);
        path = new Path();
        paint = new Paint();
        Radius = 2;
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Radius);
        istodraw=true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        int action = event.getActionMasked();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                istodraw=true;
                path.moveTo(event.getX(),event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (istodraw) {
                    path.lineTo(event.getX(), event.getY());
                }
                break;
            // A second finger lifting clears the trace and stops drawing until the next
            // first-finger down.
            case MotionEvent.ACTION_POINTER_UP:
                path.reset();
                istodraw=false;
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas){
        canvas.drawPath(path,paint);
        invalidate();
    }

    /**
     * Clearing the shared path is enough, because the continuous redraw in onDraw shows the empty
     * path on its next pass.
     */
    public void ClearMyCanvas(View v){
        path.reset();
    }
}
