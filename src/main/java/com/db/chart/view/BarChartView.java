package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;

import c.b.a.c.c_2;

import java.util.ArrayList;

/**
 * Bar chart whose constructor fixes the orientation to VERTICAL.
 */
public class BarChartView extends a_2 {

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(b_2.e_2.VERTICAL);
        V();
    }

    //--------------------------------------------------------------------------------------------
    // DRAW
    //--------------------------------------------------------------------------------------------

    @Override
    public void M(Canvas canvas, ArrayList<c.b.a.c.d_2> data) {
        int nBars, nEntries;
        float startX;
        c.b.a.c.a_2 entry;
        c.b.a.c.d_2 set;

        nBars = data.size();
        // Every set is read with the first set's entry count, and an empty data list throws here.
        nEntries = data.get(0).l();

        for (int i = 0; i < nEntries; i++) {

            // Worked example: with first-set x 100, L 10, M 20 and K.c_4 5, two bars span 90–110
            // and 115–135.
            startX = data.get(0).f(i).q() - L;

            for (int j = 0; j < nBars; j++) {
                set = (c.b.a.c.b_2) data.get(j);
                entry = (c.b.a.c.a_2) set.f(i);

                // Sets where j() is false draw nothing and do not advance startX, so the next set
                // takes their slot.
                if (set.j()) {

                    //paint
                    if(!entry.w()) {

                        K.a.setColor(entry.j());

                    } else {

                        Shader shader = new LinearGradient(entry.q(), getZeroPosition(),
                                entry.q(), entry.r(), entry.u(),
                                entry.v(), Shader.TileMode.MIRROR);
                        K.a.setShader(shader);

                    }

                    y(K.a, set.d(), entry.m(),
                            entry.n(), entry.o(), entry.l());

                    if (K.e) {
                        h0(canvas, startX, getInnerChartTop(), startX + M, getInnerChartBottom());
                    }

                    //draw bar
                    float startY;
                    float stopY;
                    // Non-negative p() runs from r() to the zero line. Negative p() runs from the
                    // zero line to r().
                    if (entry.p() >= 0) {
                        startY = entry.r();
                        stopY = getZeroPosition();
                    } else {
                        startY = getZeroPosition();
                        stopY = entry.r();
                    }

                    g0(canvas, startX, startY, startX + M, stopY);

                    startX += M;

                    // No K.c_4 gap is added after the last bar of a group.
                    if (j != nBars - 1)
                        startX += K.c_4;
                }
            }
        }
    }

    @Override
    protected void N(ArrayList<c.b.a.c.d_2> data) {
        // In this case the value's X bract don't have the same meaning
        // It's not the same X locartion on the screen.
        if(data.get(0).l() == 1){
            // With one entry per set, K.b is reset and e0 receives the inner width less border
            // spacing on both sides.
            K.b = 0;
            e0(data.size(), 0,
                    getInnerChartRight() - getInnerChartLeft() - (getBorderSpacing() * 2));
        }else{
            // This branch reads entries 0 and 1, so each set needs at least two entries.
            e0(data.size(), (data.get(0).f(0).q()),
                    data.get(0).f(1).q());
        }
        f0(data.size());

    }

    @Override
    void z(ArrayList<ArrayList<Region>> regions, ArrayList<c.b.a.c.d_2> data) {
        int nBars, nEntries;
        float startX;
        c_2 entry;
        c.b.a.c.d_2 set;
        Region region;

        nBars = data.size();
        nEntries = data.get(0).l();

        for (int i = 0; i < nEntries; i++) {

            startX = data.get(0).f(i).q() - L;

            for (int j = 0; j < nBars; j++) {
                set = (c.b.a.c.b_2) data.get(j);
                entry = (c.b.a.c.a_2) set.f(i);

                if (entry.p() > 0 && (int) entry.r()!=(int) getZeroPosition()) {
                    // regions must already hold one Region per set and entry, indexed
                    // [set][entry].
                    region = regions.get(j).get(i);
                    region.set((int) startX, (int) entry.r(), (int) (startX + M),
                            (int) getZeroPosition());

                }else if (entry.p() < 0 && (int) entry.r()!=(int) getZeroPosition()) {
                    region = regions.get(j).get(i);
                    region.set((int) startX, (int) getZeroPosition(), (int) (startX + M),
                            (int) entry.r());
                } else {
                    // If p() is zero or r() truncates to the zero line, the entry still gets a
                    // region one pixel tall at the zero line.
                    region = regions.get(j).get(i);
                    region.set((int) startX, (int) getZeroPosition(), (int) (startX + M),
                            (int) getZeroPosition() + 1);
                }

                // startX advances exactly as in M, but without the j() check.
                startX += M;

                if (j != nBars - 1)
                    startX += K.c_4;
            }
        }
    }

}
