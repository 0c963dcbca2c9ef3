/*
 * Shows the signed-in user's favourite ads as a list that supports swipe-to-delete,
 * pull-to-refresh and paging on scroll. The rows always come from the local Favorite store. Each
 * server page, swipe or external removal makes the list be rebuilt from that store or trimmed in
 * place; the server page itself is never added to the list. Paging state (pageNum, noMoreItems,
 * isLoading) is shared by the scroll listener, the refresh listener and fetchFavoriteItems.
 * onViewCreated must run initLayouts before any load, because the loads use the views and adapter
 * it sets up.
 */
package com.melnedex.classifieds.app.fragment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.communication.Callback;
import com.melnedex.classifieds.communication.service.AdService;
import com.melnedex.classifieds.communication.service.ProfileAdService;
import com.melnedex.classifieds.database.model.Favorite;
import com.melnedex.classifieds.database.model.Item;
import com.melnedex.classifieds.interfaces.OnClickItem;
import com.melnedex.classifieds.model.ExtendAdItem;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.util.Utils;
import com.melnedex.classifieds.view.listview.FavoriteListAdapter;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends CommonFragment implements OnClickItem {

    /**
     * Shared single instance, created lazily by getInstance; onCreateView hands this static value
     * to CommonActivity.
     */
    public static FavoriteFragment instance;

    /**
     * Mirrors the last value passed to showLoading, so the scroll listener does not request
     * another page while one is in flight.
     */
    private boolean isLoading;
    private RelativeLayout paginationLoading;
    /**
     * One-based page number of the latest server request; reset to 1 on view creation and on
     * pull-to-refresh.
     */
    private int pageNum = 1;
    /**
     * Set once a page returns fewer than 20 ads; it stops further paging until a reset.
     */
    private boolean noMoreItems = false;
    private SwipeRefreshLayout pullToRefreshScrollContainer;
    private RecyclerView recyclerView;
    private TextView messageTv;
    private FavoriteListAdapter favoriteItemsAdapter;
    private List<ExtendAdItem> favoriteItems;

    public static FavoriteFragment getInstance() {
        if (instance == null)
            instance = new FavoriteFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        mainView = this.inflater.inflate(R.layout.activity_favorite_main, container, false);
        // Stores the static instance rather than this, so the two match only when the fragment was
        // created through getInstance.
        CommonActivity.favoriteFragment = instance;

        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLayouts(mainView);
        // Paging is reset here as well as in initLayouts, so a recreated view always starts again
        // from the first page.
        pageNum = 1;
        noMoreItems = false;
        loadFavoriteItems(false);
    }

    @Override
    public void onResume() {
        Constants.initTrack();
        Constants.pushTrack(getString(R.string.favourite));
        super.onResume();
    }

    @Override
    protected void initLayouts(View mainView) {
        // Returns before any view is looked up, which leaves the view fields and the adapter unset
        // for this pass.
        if (isNotMain() || !isValidGlobal() || mainView == null) return;

        paginationLoading = (RelativeLayout) mainView.findViewById(R.id.image_loading_progress_end);
        ShareUtil.GoogleAnalyticsSend("Favourite Screen",main);
        ShareUtil.fireBaseAnalyticsSend("Favourite Screen",main);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.list_ads);
        messageTv = mainView.findViewById(R.id.no_data);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(null);

        favoriteItems = new ArrayList<>();
        favoriteItemsAdapter = new FavoriteListAdapter(main, this, favoriteItems);
        recyclerView.setAdapter(favoriteItemsAdapter);

        // Swipe-only callback: drag flags are 0 and onMove returns false, so rows can be swiped
        // left but never reordered.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            Drawable deleteIcon;

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The id is read before the removal because removing the row shifts every later
                // position.
                final long itemID = favoriteItems.get(viewHolder.getAdapterPosition()).getId();
                favoriteItems.remove(viewHolder.getAdapterPosition());
                favoriteItemsAdapter.notifyDataSetChanged();
                // The row disappears at once. The local Favorite record is removed only when this
                // call reports success, and the list is rebuilt from the store when it reports back.
                AdService.favoriteAd(FavoriteFragment.this.getContext(), globalValue.getUid(), itemID, 0, new Callback<JsonElement>() {
                    @Override
                    public void call(JsonElement param) {
                        if (JsonUtils.getBoolean(param.getAsJsonObject(), "status")) {
                            Favorite.remove(itemID);
                            Toast.makeText(main, main.getString(R.string.ad_removed_from_favorites), Toast.LENGTH_SHORT).show();
                        }
                        refreshFavoriteItems();
                    }
                });
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // The icon drawable is fetched again on every draw frame; the field keeps only the
                // most recent one.
                deleteIcon = ContextCompat.getDrawable(FavoriteFragment.this.getContext(), R.drawable.ic_delete_white_24dp);
                View itemView = viewHolder.itemView;
                float height = itemView.getHeight();

                // A zero offset with no active touch means the swipe was released and the row
                // snapped back, so the strip left behind is cleared instead of painted.
                boolean isCanceled = dX == 0f && !isCurrentlyActive;
                if (isCanceled) {
                    Paint clearPaint = new Paint();
                    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    c.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom(), clearPaint);
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    return;
                }

                ColorDrawable background = new ColorDrawable();
                background.setColor(Color.parseColor("#f44336"));
                // The red background runs from the row's left edge moved by dX to its right edge;
                // a left swipe makes dX negative.
                background.setBounds(itemView.getLeft() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                // The icon is centred vertically, and its side margin equals the vertical gap.
                // With a height of 200 and an icon height and width of 48, the margin is 76. The
                // icon then spans right-124 to right-76.
                int deleteIconTop = itemView.getTop() + ((int) (height - deleteIcon.getIntrinsicHeight())) / 2;
                int deleteIconMargin = ((int) (height - deleteIcon.getIntrinsicHeight())) / 2;
                int deleteIconLeft = itemView.getRight() - deleteIconMargin - deleteIcon.getIntrinsicWidth();
                int deleteIconRight = itemView.getRight() - deleteIconMargin;
                int deleteIconBottom = deleteIconTop + deleteIcon.getIntrinsicHeight();
                deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
                deleteIcon.draw(c);

                // The base call is made last, so the moved row is drawn on top of the background
                // and the icon.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        SettingUtil.getInstance().setViewShow(mainView, R.id.btn_edit, false);

        pullToRefreshScrollContainer = (SwipeRefreshLayout) mainView
                .findViewById(R.id.scrollContainer);
        if (pullToRefreshScrollContainer != null) {
            pullToRefreshScrollContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // When signed out, nothing else would stop the spinner, so it is turned off
                    // here at once.
                    if (globalValue.getFlag_login()) {
                        pageNum = 1;
                        noMoreItems = false;
                        // refresh=true skips the immediate local rebuild, because the list is
                        // already on screen during a pull.
                        loadFavoriteItems(true);
                    } else {
                        pullToRefreshScrollContainer.setRefreshing(false);
                    }
                }
            });
            pullToRefreshScrollContainer.setColorSchemeResources(
                    R.color.gray_9,
                    android.R.color.holo_purple);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (noMoreItems || !globalValue.getFlag_login()) return;

                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int visibleItemCount = layoutManager.getChildCount();
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    // Example: with 20 rows, first visible 15 and 5 visible, 15+5 >= 20 while
                    // scrolling down, so page 2 is requested. Lists shorter than 20 never page.
                    if (dy > 0 && !isLoading && visibleItemCount + firstVisibleItem >= totalItemCount && firstVisibleItem >= 0 && totalItemCount >= 20) {
                        pageNum++;
                        fetchFavoriteItems();
                    }
                }
            }
        });

        pageNum = 1;
        noMoreItems = false;
    }

    /**
     * The first page uses the pull-to-refresh spinner and later pages use the bottom progress
     * view; false hides both.
     */
    private void showLoading(boolean loadImage) {
        isLoading = loadImage;
        if (!loadImage) {
            pullToRefreshScrollContainer.setRefreshing(false);
            paginationLoading.setVisibility(View.GONE);
        } else {
            if (pageNum == 1) {
                pullToRefreshScrollContainer.setRefreshing(true);
            } else {
                paginationLoading.setVisibility(View.VISIBLE);
            }
        }
    }

    private void fetchFavoriteItems() {
        if (!globalValue.getFlag_login()) return;

        showLoading(true);
        // The response ads are only checked for count; the rows shown still come from Favorite
        // through refreshFavoriteItems.
        ProfileAdService.getFavoriteAds(getContext(), globalValue.getUid(), pageNum, favoriteResponse -> {
            // A short or empty page ends paging. Example: page 3 returning 7 ads sets noMoreItems
            // and still rebuilds, because it is non-empty.
            if (Utils.isEmpty(favoriteResponse.getAds()) || favoriteResponse.getAds().size() < 20)
                noMoreItems = true;

            // An empty later page skips the rebuild. An empty first page still rebuilds, so the
            // empty-list message can appear.
            if (!Utils.isEmpty(favoriteResponse.getAds()) || pageNum == 1)
                refreshFavoriteItems();

            showLoading(false);
        });
    }

    /**
     * Starts one detail request for each listed ad whose detail is not stored yet, without waiting
     * between them, and saves each item that comes back non-null.
     */
    private void fetchItemDetails(List<ExtendAdItem> itemParseList) {
        for (int i = 0; i < itemParseList.size(); i++) {
            if (!Item.isItemDetailFound(itemParseList.get(i).getId())) {
                AdService.getAdDetail(getContext(), String.valueOf(itemParseList.get(i).getId()), false, itemResponse -> {
                    Item item = itemResponse.getItem();
                    if (item != null) Item.save(itemResponse.getItem());
                });
            }
        }
    }

    /**
     * refresh=false shows the stored favourites at once and then fetches from the server; when
     * signed out, only the sign-in prompt is shown.
     */
    private void loadFavoriteItems(boolean refresh) {
        if (globalValue.getFlag_login()) {
            if (!refresh) refreshFavoriteItems();
            fetchFavoriteItems();
            messageTv.setVisibility(View.GONE);
        } else {
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(getString(R.string.login_to_see_favorites));
        }
    }

    private void refreshFavoriteItems() {
        // Returns when the fragment is detached, because the empty message below needs the
        // activity to read its string.
        if (getActivity() == null) return;

        if (favoriteItems == null)
            favoriteItems = new ArrayList<>();

        // Fills the existing list in place; this is the same list object that was given to the
        // adapter in initLayouts.
        favoriteItems.clear();

        favoriteItems.addAll(Favorite.getFavoriteItems());

        favoriteItemsAdapter.notifyDataSetChanged();

        // An empty store hides the list and shows the no-favourites message; any rows reverse
        // both.
        if (favoriteItems.size() <= 0) {
            messageTv.setText(getActivity().getString(R.string.no_favorite_item_msg));
            messageTv.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            messageTv.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public entry point that other screens can call to reload the list from the Favorite store
     * after a favourite is added.
     */
    public void getAddedData() {
        refreshFavoriteItems();
    }

    /**
     * Removes every row with the given id, duplicates included, and only when signed in. When
     * signed out it just updates the message, and the list's visibility is left as it is.
     */
    public void removeFavoriteItem(long itemId) {
        if (getActivity() == null) return;

        // removing the item from the list
        if (globalValue.getFlag_login()) {
            if (getActivity() == null) return;

            if (favoriteItems != null) {
                // Iterates over a copy so that removing from favoriteItems inside the loop does
                // not disturb the iteration.
                new ArrayList<>(favoriteItems).forEach(item -> {
                    if (item.getId() == itemId) {
                        favoriteItems.remove(item);
                    }
                });

                favoriteItemsAdapter.notifyDataSetChanged();
            }
        }

        // With a null list the else branch runs, so the message is hidden.
        if (favoriteItems != null && favoriteItems.size() <= 0) {
            messageTv.setText(getActivity().getString(R.string.no_favorite_item_msg));
            messageTv.setVisibility(View.VISIBLE);
        } else {
            messageTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(ExtendAdItem currentItem) {
        if(currentItem == null)
            return;

        main.adDetail(currentItem.getId(), currentItem.is_sold(), currentItem);
    }

}
