/*
 * Feeds a RecyclerView from a list of ChapterItemBean entries, drawing each by its type string as
 * a super title, title, image, HTML text or product card. getItemViewType maps the type string to
 * a number from 0 to 4, and onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder casts the holder back by the same number and fills it. Title, image and text
 * rows read the bean's show field. Product rows read image, name, default_price and product_id,
 * and tapping one opens the product detail route.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.ChapterItemBean;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.List;

public class ChapterAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ChapterItemBean> items;

    /**
     * The list is kept by reference, and getItemCount and every bind read it, so changes to it
     * only show after the adapter is notified.
     */
    public ChapterAdapter(Context context, List<ChapterItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View superTitleView = LayoutInflater.from(context).inflate(R.layout.item_super_title, parent, false);
                return new SuperTitleViewHolder(superTitleView);
            case 1:
                View titleView = LayoutInflater.from(context).inflate(R.layout.item_title, parent, false);
                return new TitleViewHolder(titleView);
            case 2:
                View imageView = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
                return new ImageViewHolder(imageView);
            case 3:
                View textView = LayoutInflater.from(context).inflate(R.layout.item_content, parent, false);
                return new TextViewHolder(textView);
            // Any view type other than 0 to 3 lands here, including -1 from an unknown type
            // string, so such items get the product layout and holder.
            default:
                View productView = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
                return new ProductViewHolder(productView);
        }
    }

    /**
     * Each holder caches the views of one layout, so binding does not look them up again.
     */
    class SuperTitleViewHolder extends RecyclerView.ViewHolder {
        TextView superTitleView;

        public SuperTitleViewHolder(View itemView) {
            super(itemView);
            superTitleView = itemView.findViewById(R.id.tv_super_title);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
        }
    }

    class TextViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        public TextViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_content);
        }
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        FrescoImageView coverView;
        TextView titleView;
        TextView priceView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.fiv_cover);
            titleView = itemView.findViewById(R.id.tv_title);
            priceView = itemView.findViewById(R.id.tv_money);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type is computed again from the item, so the cast below matches the holder that
        // onCreateViewHolder made for that type.
        switch (getItemViewType(position)) {
            case 0:
                SuperTitleViewHolder superTitleViewHolder = (SuperTitleViewHolder) holder;
                superTitleViewHolder.superTitleView.setText(items.get(position).show);
                break;
            case 1:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.titleView.setText(items.get(position).show);
                break;
            case 2:
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                // For image rows, show holds the image address. The default icon is shown while
                // loading and on error.
                ImageLoader.with(context).load(items.get(position).show)
                        .placeholder(R.mipmap.icon_default_big)
                        .error(R.mipmap.icon_default_big)
                        .into(imageViewHolder.imageView);
                break;
            case 3:
                TextViewHolder textViewHolder = (TextViewHolder) holder;
                // show is parsed as HTML, so its tags become styled text.
                textViewHolder.contentView.setText(Html.fromHtml(items.get(position).show));
                break;
            default:
                ProductViewHolder productViewHolder = (ProductViewHolder) holder;
                productViewHolder.coverView.setImageURI(items.get(position).image);
                productViewHolder.titleView.setText(items.get(position).name);
                // The price is passed through DecimalUtils.toIntegerPart before display.
                productViewHolder.priceView.setText(DecimalUtils.toIntegerPart(items.get(position).default_price));
                // The listener keeps the position it was bound with and opens the product at that
                // position in the list.
                productViewHolder.itemView.setOnClickListener(v -> onProductClick(position, v));
                break;
        }
    }

    /**
     * The product id is turned into a string by joining it to "" before it goes into the route as
     * productId.
     */
    private void onProductClick(int position, View v) {
        Router.getInstance()
                .build("/product/detail")
                .withString("productId", "" + items.get(position).product_id)
                .navigation();
    }

    /**
     * Each comparison puts the literal first, so a null type falls through to -1 without throwing.
     */
    @Override
    public int getItemViewType(int position) {
        if ("super_title".equals(items.get(position).type)) {
            return 0;
        } else if ("title".equals(items.get(position).type)) {
            return 1;
        } else if ("image".equals(items.get(position).type)) {
            return 2;
        } else if ("text".equals(items.get(position).type)) {
            return 3;
        } else if ("product".equals(items.get(position).type)) {
            return 4;
        } else {
            return -1;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
