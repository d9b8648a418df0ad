/*
 * Shows the title menu: a logo, a centred stack holding local and online game buttons plus an
 * optional remove-ads button, and a row of four icons along the bottom-right edge. Every item's
 * click reaches onMenuItemClicked, which maps item IDs to MenuActionListener calls. The local game
 * item instead opens a modal submenu, built on first use, whose single-player and wifi items
 * report back through the same handler. setAdsVisible shows or hides the remove-ads button and
 * re-centres the stack, and closeSubMenu dismisses the submenu.
 */
package com.zalveto.games.bigbigbig2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

import app.cards.GameResources;
import app.cards.MenuLayoutScene;

public class MainMenuScene extends MenuScene implements MenuScene.IOnMenuItemClickListener {

    // LISTENER //
    
    public static interface MenuActionListener {
        public void onAbout();
        public void onMoreGames();
        public void onSettings();
        public void onOnlineGame();
        public void onHelp();
        public void onSinglePlayer();
        public void onMultiplayerWifi();
        public void onRemoveAds();
    }

    // LOCAL FIELDS //

    private Context context;
    private MenuActionListener listener;
    private GameResources resources;
    /**
     * Central stack items; layoutItems works on a copy, so the remove-ads item is only appended
     * for layout.
     */
    private ArrayList<IMenuItem> mainItems;
    private IMenuItem toggleItem;
    /**
     * Built on the first openSubMenu and kept for reuse.
     */
    private MenuScene subMenu;
    /**
     * Set by openSubMenu and cleared by closeSubMenu.
     */
    private MenuScene currentMenu;
    private float topMargin;
    private float bottomMargin;
    

    ///////////
    // SETUP //
    ///////////

    public MainMenuScene(final Camera camera, final Context context, final GameResources resources, final MenuActionListener listener, final boolean noAdsVisible) {

        super(camera);

        mainItems = new ArrayList();

        this.context = context;
        this.resources = resources;
        this.listener = listener;

        setBackgroundEnabled(false);

        float logoX = (camera.getWidth() - resources.gameLogo.getWidth()) * 0.5f;
        Sprite logo = new Sprite(logoX, 10, resources.gameLogo);
        attachChild(logo);

        mainItems.add(new MenuItemSprite(16, resources.localGameButton));
        mainItems.add(new MenuItemSprite(17, resources.onlineGameButton));

        Iterator<IMenuItem> i = mainItems.iterator();
        IMenuItem item;
        while (i.hasNext()) {
            item = i.next();
            // Standard alpha blending, so the buttons' transparent pixels mix with what lies
            // behind them.
            item.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            attachChild(item);
            registerTouchArea(item);
        }

        toggleItem = new MenuItemSprite(8, resources.removeAdsButton);
        // Its visibility decides whether layoutItems includes it in the stack.
        toggleItem.setVisible(noAdsVisible);
        attachChild(toggleItem);
        registerTouchArea(toggleItem);

        ArrayList<IMenuItem> topItems = new ArrayList();
        topItems.add(new MenuItemSprite(3, resources.settingsIcon));
        topItems.add(new MenuItemSprite(4, resources.helpIcon));
        topItems.add(new MenuItemSprite(5, resources.aboutIcon));
        topItems.add(new MenuItemSprite(6, resources.moreGamesIcon));

        float x = camera.getWidth();

        // Walks the icons from last to first, placing each 5 px left of the previous one with its
        // bottom on the camera's bottom edge. With an 800-wide camera and 64-wide icons, more
        // games lands at x 731, about at 662, help at 593 and settings at 524.
        for (int j = topItems.size()-1; j >= 0; j--){
            item = topItems.get(j);
            attachChild(item);
            registerTouchArea(item);
            x -= item.getWidth() + 5;
            item.setPosition(x,camera.getHeight()-item.getHeight());
        }

        // The stack is centred in the band between 20 below the logo and 80 above the camera
        // bottom.
        topMargin = logo.getHeight() + 20;
        bottomMargin = 80;
        layoutItems();

        setOnMenuItemClickListener(this);

    }

    /**
     * Layout of the two items is left to MenuLayoutScene; clicks go to the given listener, which
     * is this scene.
     */
    private MenuScene createSubMenu(final Context context, final Camera camera, final GameResources resources, final IOnMenuItemClickListener listener) {
        MenuLayoutScene menuScene = new MenuLayoutScene(camera, resources);
        ArrayList<IMenuItem> items = new ArrayList<IMenuItem>();
        items.add(new MenuItemSprite(13, resources.singlePlayerButton));
        items.add(new MenuItemSprite(14, resources.multiplayerWifiButton));
        Iterator<IMenuItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            IMenuItem item = iterator.next();
            menuScene.attachChild(item);
            menuScene.registerTouchArea(item);
        }
        menuScene.layoutItems(items);
        menuScene.setOnMenuItemClickListener(listener);
        return menuScene;
    }

    private void openSubMenu() {
        if (subMenu == null) {
            subMenu = createSubMenu(context, getCamera(), resources, this);
        }
        // The child scene is modal; currentMenu records it so closeSubMenu can close it.
        setChildScene(subMenu, true, true, true);
        currentMenu = subMenu;
    }

    /////////////
    // LAYOUTS //
    /////////////

    private void layoutItems() {

        // A copy, so appending the visible remove-ads item never changes mainItems.
        ArrayList<IMenuItem> items = new ArrayList(mainItems);
        if (toggleItem.isVisible()) {
            items.add(toggleItem);
        }

        // Sums the item heights and adds 1 px between neighbours.
        float menuHeight = 0;
        for (int i = items.size()-1; i >= 0; i--) {
            menuHeight += items.get(i).getHeight();
        }
        menuHeight += (items.size() - 1) * 1;

        // Example: camera height 480, a 100-high logo (topMargin 120) and two 80-high items with
        // the toggle hidden give menuHeight 161 and a first y of (120 + 480 - 161 - 80) / 2 =
        // 179.5, with the second item at 260.5.
        float y = topMargin + mCamera.getHeight();
        y -= menuHeight + bottomMargin;
        y *= 0.5f;

        IMenuItem item;
        Iterator<IMenuItem> i = items.iterator();
        while (i.hasNext()) {
            item = i.next();

            // Centred horizontally on the scaled width; each following item starts 1 px below the
            // previous one.
            item.setPosition((mCamera.getWidth() - item.getWidthScaled()) * 0.5f, y);
            y += item.getHeight() + 1;

        }
    }

    ////////////////
    // MENU ITEMS //
    ////////////////

    public static class MenuItemSprite extends TiledSprite implements IMenuItem {
        /**
         * Tile 1 shows while selected and tile 0 otherwise.
         */
        private final int menuId;
        public MenuItemSprite(final int pMenuID, final TiledTextureRegion pTiledTextureRegion) {
            super(0, 0, pTiledTextureRegion);
            this.menuId = pMenuID;
        }
        public int getID() { return this.menuId; }
        public void onSelected() { this.setCurrentTileIndex(1); }
        public void onUnselected() { this.setCurrentTileIndex(0); }
    }

    ////////////////////
    // PUBLIC METHODS //
    ////////////////////

    @Override
    public void reset() {

    }

    /**
     * Returns false when no submenu is open; otherwise calls back() on it, forgets it and returns
     * true.
     */
    public boolean closeSubMenu() {
        if (currentMenu == null) {
            return false;
        }
        currentMenu.back();
        currentMenu = null;
        return true;
    }

    /**
     * The layout is rerun because the stack's height, and so its start, changes with this item.
     */
    public void setAdsVisible(final boolean visible) {
        this.toggleItem.setVisible(visible);
        layoutItems();
    }

    /**
     * Returns false for every click when listener is null or the ID is unknown; the local game ID
     * opens the submenu instead of calling the listener.
     */
    @Override
    public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {

        if (listener == null) {
            return false;
        }
        switch(pMenuItem.getID()) {

            case 13: // single player
                listener.onSinglePlayer();
                return true;
            case 14: // multiplayer
                listener.onMultiplayerWifi();
                return true;
            case 16: // local game
                openSubMenu();
                return true;
            case 17: // online game
                listener.onOnlineGame();
                return true;
            case 8: // remove ads
                listener.onRemoveAds();
                return true;
            case 3: // settings
                listener.onSettings();
                return true;
            case 4: // help
                listener.onHelp();
                return true;
            case 5: // about
                listener.onAbout();
                return true;
            case 6: // more games
                listener.onMoreGames();
                return true;

            default:
                return false;

        }

    }
}
