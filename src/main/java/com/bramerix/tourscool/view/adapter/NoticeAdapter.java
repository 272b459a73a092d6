/*
 * Shows notices as a flat list of expandable rows. Each notice becomes a parent node, and
 * expanding a parent inserts a child node holding its content directly after it. nodes is the
 * single source for the item count, the view type and binding; node id 0 means parent and 1 means
 * child. ParentViewHolder receives nodeListener, whose onExpand and onCollapse insert or remove
 * the child and may ask the scroll listener to move.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.NoticeBean;
import com.bramerix.tourscool.view.ChildViewHolder;
import com.bramerix.tourscool.view.ParentViewHolder;

import java.util.ArrayList;
import java.util.List;

import unnamed.CategoryNode;
import unnamed.NoticeNodeListener;

public class NoticeAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Changes go through insertNode and removeNode, so each one is paired with its notify call.
     */
    private List<CategoryNode> nodes = new ArrayList<>();
    private List<NoticeBean> notices;
    private OnScrollPositionListener scrollListener;


    public NoticeAdapter(Context context, List<NoticeBean> notices) {
        this.context = context;
        this.notices = notices;
        buildNodes();
    }

    /**
     * Called once from the constructor, so later changes to the notices list do not reach nodes.
     */
    private void buildNodes() {
        // Each parent node is named by its notice index, which keeps names unique for
        // findNodePosition. A null content is replaced by the text "content", and a null title
        // leaves the title unset.
        for (int i = 0; i < notices.size(); i++) {
            String title = notices.get(i).title;
            String content = notices.get(i).content;

            CategoryNode childNode = new CategoryNode();
            childNode.setName("" + i);
            childNode.setId(0);
            childNode.setLink("子--" + i);
            if (content != null) {
                childNode.setImage(content);
            } else {
                childNode.setImage("content");
            }
            if (title != null) {
                childNode.setTitle(title);
            }

            // The node is its own parent, so getParent is non-null for parent nodes and onCollapse
            // passes its null check.
            childNode.setParent(childNode);

            nodes.add(childNode);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Unknown view types fall back to the parent layout.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.recycleview_item_parent, parent, false);
                return new ParentViewHolder(context, view);

            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.recycleview_item_child, parent, false);
                return new ChildViewHolder(context, view);
            default:
                view = LayoutInflater.from(context).inflate(R.layout.recycleview_item_parent, parent, false);
                return new ParentViewHolder(context, view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // View types other than 0 and 1 are left unbound.
        switch (getItemViewType(position)) {
            case 0:
                ParentViewHolder parentViewHolder = (ParentViewHolder) holder;
                parentViewHolder.bind(nodes.get(position), position, nodeListener);
                break;
            case 1:
                ChildViewHolder childViewHolder = (ChildViewHolder) holder;
                childViewHolder.bind(nodes.get(position), position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return nodes.get(position).getId();
    }


    public void insertNode(CategoryNode node, int insertIndex) {
        nodes.add(insertIndex, node);

        notifyItemInserted(insertIndex);
    }

    protected void removeNode(int removeIndex) {
        nodes.remove(removeIndex);
        notifyItemRemoved(removeIndex);
    }

    /**
     * Compares names ignoring case and returns -1 when nothing matches. Child nodes made by
     * toChildNode get no name here.
     */
    protected int findNodePosition(String nodeName) {
        for (int index = 0; index < nodes.size(); index++) {
            String name = nodes.get(index).getName();
            if (nodeName.equalsIgnoreCase(name)) return index;
        }

        return -1;
    }

    private NoticeNodeListener nodeListener = new NoticeNodeListener() {
        @Override
        public void onExpand(CategoryNode node) {
            int parentIndex = findNodePosition(node.getName());

            CategoryNode subnode = toChildNode(node);
            if (subnode == null) return;

            // The child goes directly below its parent, which is the slot onCollapse later
            // removes.
            insertNode(subnode, parentIndex + 1);

            // After the insert, parentIndex equal to size minus 2 means the new child is the last
            // row. With three notices, expanding row 2 gives a size of 4, so the list scrolls to
            // row 3.
            if (parentIndex == nodes.size() - 2 && scrollListener != null) {
                scrollListener.onScrolledTo(parentIndex + 1);
            }

            // Only expanding the first row logs the analytics event.
            if (parentIndex == 0) {
                MobclickAgent.onEvent(context, "PDetailTransferOpen");
            }
        }

        @Override
        public void onCollapse(CategoryNode node) {
            int parentIndex = findNodePosition(node.getName());
            CategoryNode parent = node.getParent();
            if (parent == null) return;

            // Assumes the row right after the parent is its child, so a collapse must follow an
            // expand of the same node.
            removeNode(parentIndex + 1);
            if (scrollListener != null) {
                scrollListener.onScrolledTo(parentIndex);
            }

        }
    };

    /**
     * Copies the title, link and image into a new node with id 1; the name and parent are not set.
     */
    private CategoryNode toChildNode(CategoryNode node) {
        CategoryNode child = new CategoryNode();
        child.setId(1);
        child.setTitle(node.getTitle());
        child.setLink(node.getLink());
        child.setImage(node.getImage());
        return child;
    }

    public void setOnScrollListener(OnScrollPositionListener listener) {
        this.scrollListener = listener;
    }

    public interface OnScrollPositionListener {
        void onScrolledTo(int topChildPosition);
    }
}
