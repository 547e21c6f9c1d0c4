package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.db.chart.model.Bar;
import com.db.chart.model.BarSet;
import com.db.chart.model.ChartEntry;
import com.db.chart.model.ChartSet;

import java.util.ArrayList;

/**
 * Bar chart whose constructor fixes the orientation to VERTICAL.
 */
public class BarChartView extends BaseBarChartView {

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(Orientation.VERTICAL);
        setMandatoryBorderSpacing();
    }

    //--------------------------------------------------------------------------------------------
    // DRAW
    //--------------------------------------------------------------------------------------------

    @Override
    public void onDrawChart(Canvas canvas, ArrayList<ChartSet> data) {
        int nBars, nEntries;
        float startX;
        Bar entry;
        ChartSet set;

        nBars = data.size();
        // Every set is read with the first set's entry count, and an empty data list throws here.
        nEntries = data.get(0).size();

        for (int i = 0; i < nEntries; i++) {

            // Worked example: with first-set x 100, drawingOffset 10, barWidth 20 and
            // style.setSpacing 5, two bars span 90–110 and 115–135.
            startX = data.get(0).getEntry(i).getX() - drawingOffset;

            for (int j = 0; j < nBars; j++) {
                set = (BarSet) data.get(j);
                entry = (Bar) set.getEntry(i);

                // Sets where isVisible() is false draw nothing and do not advance startX, so the next
                // set takes their slot.
                if (set.isVisible()) {

                    //paint
                    if(!entry.hasGradientColor()) {

                        style.barPaint.setShader(null);
                        style.barPaint.setColor(entry.getColor());

                    } else {

                        Shader shader = new LinearGradient(entry.getX(), getZeroPosition(),
                                entry.getX(), entry.getY(), entry.getGradientColors(),
                                entry.getGradientPositions(), Shader.TileMode.MIRROR);
                        style.barPaint.setShader(shader);

                    }

                    applyShadow(style.barPaint, set.getAlpha(), entry);

                    if (style.hasBarBackground) {
                        drawBarBackground(canvas, startX, getInnerChartTop(), startX + barWidth, getInnerChartBottom());
                    }

                    //draw bar
                    float startY;
                    float stopY;
                    // Non-negative getValue() runs from getY() to the zero line. Negative getValue()
                    // runs from the zero line to getY().
                    if (entry.getValue() >= 0) {
                        startY = entry.getY();
                        stopY = getZeroPosition();
                    } else {
                        startY = getZeroPosition();
                        stopY = entry.getY();
                    }

                    drawBar(canvas, startX, startY, startX + barWidth, stopY);

                    startX += barWidth;

                    // No style.setSpacing gap is added after the last bar of a group.
                    if (j != nBars - 1)
                        startX += style.setSpacing;
                }
            }
        }
    }

    @Override
    protected void onPreDrawChart(ArrayList<ChartSet> data) {
        // In this case the value's X bract don't have the same meaning
        // It's not the same X locartion on the screen.
        if(data.get(0).size() == 1){
            // With one entry per set, style.barSpacing is reset and calculateBarsWidth receives the
            // inner width less border spacing on both sides.
            style.barSpacing = 0;
            calculateBarsWidth(data.size(), 0,
                    getInnerChartRight() - getInnerChartLeft() - (getBorderSpacing() * 2));
        }else{
            // This branch reads entries 0 and 1, so each set needs at least two entries.
            calculateBarsWidth(data.size(), (data.get(0).getEntry(0).getX()),
                    data.get(0).getEntry(1).getX());
        }
        calculatePositionOffset(data.size());

    }

    @Override
    public ArrayList<ArrayList<Region>> defineRegions(ArrayList<ChartSet> data) {
        ArrayList<ArrayList<Region>> regions = new ArrayList<>(data.size());
        for (ChartSet each : data) {
            ArrayList<Region> setRegions = new ArrayList<>(each.size());
            for (int k = 0; k < each.size(); k++) setRegions.add(new Region());
            regions.add(setRegions);
        }
        int nBars, nEntries;
        float startX;
        ChartEntry entry;
        ChartSet set;
        Region region;

        nBars = data.size();
        nEntries = data.get(0).size();

        for (int i = 0; i < nEntries; i++) {

            startX = data.get(0).getEntry(i).getX() - drawingOffset;

            for (int j = 0; j < nBars; j++) {
                set = (BarSet) data.get(j);
                entry = (Bar) set.getEntry(i);

                if (entry.getValue() > 0 && (int) entry.getY()!=(int) getZeroPosition()) {
                    // regions must already hold one Region per set and entry, indexed
                    // [set][entry].
                    region = regions.get(j).get(i);
                    region.set((int) startX, (int) entry.getY(), (int) (startX + barWidth),
                            (int) getZeroPosition());

                }else if (entry.getValue() < 0 && (int) entry.getY()!=(int) getZeroPosition()) {
                    region = regions.get(j).get(i);
                    region.set((int) startX, (int) getZeroPosition(), (int) (startX + barWidth),
                            (int) entry.getY());
                } else {
                    // If getValue() is zero or getY() truncates to the zero line, the entry still
                    // gets a region one pixel tall at the zero line.
                    region = regions.get(j).get(i);
                    region.set((int) startX, (int) getZeroPosition(), (int) (startX + barWidth),
                            (int) getZeroPosition() + 1);
                }

                // startX advances exactly as in onDrawChart, only for sets where isVisible() is true.
                if (set.isVisible()) {
                    startX += barWidth;

                    if (j != nBars - 1)
                        startX += style.setSpacing;
                }
            }
        }
        return regions;
    }

}
