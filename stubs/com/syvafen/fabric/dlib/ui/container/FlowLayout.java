// Stand-in for dlib (com.syvafen.fabric.dlib.ui.container.FlowLayout): children in a row, a column or wrapping lines; only what DJobs calls.
package com.syvafen.fabric.dlib.ui.container;

import com.syvafen.fabric.dlib.ui.core.Component;
import com.syvafen.fabric.dlib.ui.core.Insets;
import com.syvafen.fabric.dlib.ui.core.ParentComponent;
import com.syvafen.fabric.dlib.ui.core.Size;
import com.syvafen.fabric.dlib.ui.core.Sizing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * HORIZONTAL and VERTICAL place the children one after another with {@code gap} between them; children
 * with EXPAND sizing along that axis share what the others leave. The group is aligned along the axis,
 * each child across it. LTR_TEXT places them left to right and wraps to a new line when one does not fit.
 */
public class FlowLayout extends ParentComponent {
    public enum Algorithm { HORIZONTAL, VERTICAL, LTR_TEXT }

    protected final List<Component> children = new ArrayList<>();
    protected final Algorithm algorithm;
    protected int gap;

    protected FlowLayout(Sizing horizontalSizing, Sizing verticalSizing, Algorithm algorithm) {
        this.algorithm = algorithm;
        sizing(horizontalSizing, verticalSizing);
    }

    public FlowLayout child(Component child) {
        children.add(child);
        return this;
    }

    public FlowLayout clearChildren() {
        children.clear();
        return this;
    }

    @Override
    public List<Component> children() {
        return Collections.unmodifiableList(children);
    }

    public FlowLayout gap(int gap) {
        this.gap = gap;
        return this;
    }

    @Override
    public void layout(Size space) {
        Size inner = childSpace(space);
        if (algorithm == Algorithm.LTR_TEXT) {
            layoutText(inner);
        } else {
            layoutLine(inner, algorithm == Algorithm.HORIZONTAL);
        }
    }

    private void layoutLine(Size inner, boolean horizontal) {
        Insets p = padding.get();
        int used = gap * Math.max(0, children.size() - 1);
        int expandWeight = 0;
        for (Component child : children) {
            Sizing along = horizontal ? child.horizontalSizing().get() : child.verticalSizing().get();
            if (along.method == Sizing.Method.EXPAND) {
                expandWeight += along.value;
                continue;
            }
            child.inflate(inner);
            used += horizontal ? outerWidth(child) : outerHeight(child);
        }
        int left = Math.max(0, (horizontal ? inner.width() : inner.height()) - used);
        int across = 0;
        for (Component child : children) {
            Sizing along = horizontal ? child.horizontalSizing().get() : child.verticalSizing().get();
            if (along.method == Sizing.Method.EXPAND) {
                int share = expandWeight == 0 ? 0 : left * along.value / expandWeight;
                child.inflate(horizontal ? Size.of(share, inner.height()) : Size.of(inner.width(), share));
                used += horizontal ? outerWidth(child) : outerHeight(child);
            }
            across = Math.max(across, horizontal ? outerHeight(child) : outerWidth(child));
        }
        contentWidth = (horizontal ? used : across) + p.horizontal();
        contentHeight = (horizontal ? across : used) + p.vertical();
        applySizing();

        int innerWidth = width - p.horizontal();
        int innerHeight = height - p.vertical();
        int position = Math.max(0, horizontal
                ? horizontalAlignment.align(used, innerWidth)
                : verticalAlignment.align(used, innerHeight));
        for (Component child : children) {
            Insets m = child.margins().get();
            int childX;
            int childY;
            if (horizontal) {
                childX = x + p.left() + position;
                childY = y + p.top() + Math.max(0, verticalAlignment.align(outerHeight(child), innerHeight));
                position += outerWidth(child) + gap;
            } else {
                childX = x + p.left() + Math.max(0, horizontalAlignment.align(outerWidth(child), innerWidth));
                childY = y + p.top() + position;
                position += outerHeight(child) + gap;
            }
            child.mount(this, childX + m.left(), childY + m.top());
        }
    }

    private void layoutText(Size inner) {
        Insets p = padding.get();
        int[][] spots = new int[children.size()][];
        int lineX = 0;
        int lineY = 0;
        int lineHeight = 0;
        int widest = 0;
        for (int i = 0; i < children.size(); i++) {
            Component child = children.get(i);
            child.inflate(inner);
            if (lineX > 0 && lineX + outerWidth(child) > inner.width()) {
                lineY += lineHeight + gap;
                lineX = 0;
                lineHeight = 0;
            }
            spots[i] = new int[] {lineX, lineY};
            lineX += outerWidth(child) + gap;
            lineHeight = Math.max(lineHeight, outerHeight(child));
            widest = Math.max(widest, lineX - gap);
        }
        contentWidth = widest + p.horizontal();
        contentHeight = lineY + lineHeight + p.vertical();
        applySizing();
        for (int i = 0; i < children.size(); i++) {
            Insets m = children.get(i).margins().get();
            children.get(i).mount(this, x + p.left() + spots[i][0] + m.left(), y + p.top() + spots[i][1] + m.top());
        }
    }
}
