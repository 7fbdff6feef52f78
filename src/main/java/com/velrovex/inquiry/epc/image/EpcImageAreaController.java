/*
 * Turns taps on the diagram into highlighted rectangles. It finds the labelled area under the tap
 * point and asks the listener whether that label has parts. If so, it remembers the label and
 * returns every rectangle that carries it. setAreas also pushes to the image view the rectangles
 * that have no matching part, and the constructor registers the controller as the view's rectangle
 * provider.
 */
package com.velrovex.inquiry.epc.image;

import android.graphics.RectF;
import android.text.TextUtils;

import app.imagezoom.RectProvider;
import app.parts.ImagePartsInfo;
import app.parts.PartItem;

import com.velrovex.inquiry.epc.image.widget.CECEpcImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EpcImageAreaController implements RectProvider {
    public CECEpcImageView imageView;
    public List<ImagePartsInfo.PartCoordinate> areas;
    public List<PartItem> items;
    /**
     * Label of the last accepted area. A tap on the same label skips the listener.
     */
    public String selectedArea;

    public EpcImageAreaController(CECEpcImageView imageView) {
        this.imageView = imageView;
        imageView.setImageProcessListener(this);
    }

    public EpcImageAreaController(CECEpcImageView imageView, AreaSelectListener listener) {
        this(imageView);
        selectListener = listener;
    }

    public AreaSelectListener selectListener;

    public CECEpcImageView getImageView() {
        return imageView;
    }

    /**
     * @return 需要处置的位置
     */
    @Override
    public List<RectF> getRects(float x, float y) {
        // Areas are checked in list order with inclusive bounds, and the first hit decides the
        // result. An empty label, a null listener or a listener refusal gives an empty list.
        if (areas != null && areas.size() > 0) {
            boolean selected = false;
            for (int i = 0; i < areas.size(); i++) {
                ImagePartsInfo.PartCoordinate area = areas.get(i);
                if (x < area.getLeft() ||
                        x > area.getRight() ||
                        y < area.getTop() ||
                        y > area.getBottom()) {
                    continue;
                }
                String label = area.getLabel();
                if (TextUtils.isEmpty(label)) {
                    return Collections.emptyList();
                }
                // 只有未选中过的区域且有对应零件时才处理
                if (selectListener != null && !label.equals(selectedArea)) {
                    selected = selectListener.isSelectable(label);
                }
                // selected is only set by the listener call. For example, with one area "3" at
                // (0,0,10,10), the first tap at (5,5) is accepted, but a second tap there finds
                // "3" already selected and returns an empty list.
                if (!selected) {
                    return Collections.emptyList();
                }
                selectedArea = label;
                return collectAreas(label, areas);
            }
        }
        return Collections.emptyList();
    }

    /**
     * A label can own several rectangles, so all of them are collected. label must not be null.
     */
    public final List<RectF> collectAreas(String label, List<ImagePartsInfo.PartCoordinate> areas) {
        if (areas == null || areas.size() <= 0) {
            return Collections.emptyList();
        }
        List<RectF> newList = new ArrayList<>();
        for (ImagePartsInfo.PartCoordinate coordinate : areas) {
            if (label.equals(coordinate.getLabel())) {
                newList.add(new RectF(coordinate.getLeft(), coordinate.getTop(),
                        coordinate.getRight(), coordinate.getBottom()));
            }
        }
        return newList;
    }

    public void setCurrentSelection(String currentCode) {
        // Before setAreas has run, areas is null and the highlight is set to an empty list.
        List<RectF> currentCheckAreas = collectAreas(currentCode, areas);
        imageView.setCurrentCheckAreas(currentCheckAreas);
    }

    /**
     * 设置区域，没有对应零件的区域设为不可点击
     */
    public void setAreas(List<ImagePartsInfo.PartCoordinate> partCoordinates, List<PartItem> partList) {
        // With a null part list, every area is unclickable. Otherwise only areas whose label
        // matches no part are. Null or empty coordinates leave the view's previous unclickable
        // list unchanged.
        this.areas = partCoordinates;
        items = partList;
        if (partCoordinates != null && partCoordinates.size() > 0) {
            List<RectF> rects = new ArrayList<>();
            for (ImagePartsInfo.PartCoordinate area : this.areas) {
                if (items == null) {
                    rects.add(new RectF(area.getLeft(), area.getTop(), area.getRight(), area.getBottom()));
                    continue;
                }
                boolean contains = false;
                for (PartItem partItem : items) {
                    if (TextUtils.equals(area.getLabel(), partItem.getImageLabel())) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    rects.add(new RectF(area.getLeft(), area.getTop(), area.getRight(), area.getBottom()));
                }
            }
            imageView.setUnClickableAreas(rects);
        }
    }


    /**
     * Returns true when the label has parts and the caller has shown them. Only then is the area
     * highlighted.
     */
    public interface AreaSelectListener {
        boolean isSelectable(String label);
    }
}
