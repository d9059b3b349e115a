/*
 * Card showing one header text in the sticky_header layout. buildView inflates the layout once and
 * keeps the holder in the view's tag for later calls. reset and finalize drop the text so a
 * discarded card holds no string.
 */
package eu.mirirel.gui.cards2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torsanor.cardui.card.Card;
import com.torsanor.cardui.card.CardViewHolder;

import eu.mirirel.R;

public final class StickyHeaderCard extends Card
{
    private String headerText;

    public StickyHeaderCard(final String headerText)
    {
        super();
        this.headerText = headerText;
    }

    @Override
    public final View buildView(final int position, final View convertView, final Context context)
    {
        // A new view has its text view looked up once; a recycled view reuses the holder stored on
        // its tag.
        final CardViewHolder holder;
        final View retval;
        if (convertView == null)
        {
            holder = new CardViewHolder();
            retval = LayoutInflater.from(context).inflate(
                    R.layout.sticky_header, null
            );
            holder.subtitle = (TextView) retval.findViewById(R.id.sticky_header_text);
            retval.setTag(holder);
        }
        else
        {
            holder = (CardViewHolder) convertView.getTag();
            retval = convertView;
        }
        // The text is set on every call, so a recycled view shows this card's header rather than
        // the previous one's.
        holder.subtitle.setText(this.headerText);
        return retval;
    }

    @Override
    public final void reset()
    {
        super.reset();
        this.headerText = null;
    }

    public final String getHeaderText()
    {
        return headerText;
    }

    @SuppressWarnings("EmptyCatchBlock")
    @Override
    public final void finalize()
    {
        // Clears the fields before the superclass finalizer runs; anything that finalizer throws
        // is ignored.
        reset();
        try
        {
            super.finalize();
        }
        catch (Throwable throwable){}
    }
}
