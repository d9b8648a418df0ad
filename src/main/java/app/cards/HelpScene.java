/*
 * Builds a paged rules screen. The constructor word-wraps the localized rules text to the frame's
 * width and groups the wrapped lines into Text pages that fit its height. layoutPages then places
 * the previous and next buttons and shows page 0. The two button handlers share currentPage and
 * pages: each hides the current Text, shows its neighbour, and enables or disables the buttons so
 * that currentPage stays inside the list. Each button plays a click sound on press while
 * settings.sound is on.
 */
package app.cards;

import android.content.Context;

import com.zalveto.games.bigbigbig2.Big2GameActivity;
import com.zalveto.games.bigbigbig2.R;

import java.util.ArrayList;
import java.util.Vector;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class HelpScene extends Scene {
    private GameResources resources;
    private TouchButtonSprite prevButton;
    private TouchButtonSprite nextButton;
    private GameSettings settings;

    private Sprite background;
    private int linesPerPage;
    /**
     * Index of the visible page; only the button handlers change it.
     */
    private int currentPage = 0;
    private ArrayList<Text> pages;

    /**
     * textY and textX are offsets inside the background sprite, because the Text pages are
     * attached to it.
     */
    private float textY;
    private float textX;

    public HelpScene(int sceneWidth, int sceneHeight, Context context, GameResources resources, GameSettings settings) {
        super();

        this.resources = resources;
        this.settings = settings;

        background = new Sprite(0, 0, resources.frameFull);
        // A frame at least as wide as the scene is narrowed to 95% of the scene width, and its
        // height is left unchanged.
        if (background.getWidth() >= sceneWidth)
            background.setWidth(sceneWidth * 0.95f);
        // Centred horizontally on the screen, with 15% of the spare vertical space above the
        // frame. The position comes from Big2GameActivity.screenWidth and screenHeight rather than
        // from the constructor's scene size.
        background.setPosition((Big2GameActivity.screenWidth - background.getWidth()) * 0.5f, (Big2GameActivity.screenHeight - background.getHeight()) * 0.15f);
        attachChild(background);

        // add rules label
        Sprite labelSprite = new Sprite(0, 0, resources.rulesLabel);
        // The label's coordinates are relative to the background, so it sits centred along the
        // frame's top edge.
        labelSprite.setPosition((background.getWidth() - labelSprite.getWidth()) * 0.5f, 0);
        background.attachChild(labelSprite);

        // Text may use 87% of the frame's width and 70% of its height; textX splits the spare
        // width evenly on both sides.
        float maxTextWidth = background.getWidth() * 0.87f;
        float maxTextHeight = background.getHeight() * 0.70f;

        textX = (background.getWidth() - maxTextWidth) * 0.5f;

        // determine number of lines of text for each page
        Font textFont = resources.fontTiny;
        // N lines take N line heights plus N-1 gaps, so adding one gap to the height gives
        // N*(height+gap). For example, height 350, line height 20 and gap 5 give floor(355/25) =
        // 14 lines. A result of 0 would make the modulo below divide by zero, so the frame must
        // fit at least one line.
        linesPerPage = (int) Math.floor((maxTextHeight + textFont.getLineGap()) / (textFont.getLineHeight() + textFont.getLineGap()));

        pages = new ArrayList<Text>();
        String instructionsText = context.getString(R.string.help_rules);
        // Each newline starts a paragraph, and every paragraph closes its last line, so an empty
        // paragraph produces an empty line.
        String[] paragraphs = instructionsText.split("\n");
        Vector<String> lines = new Vector<String>();

        // In Chinese locales the text wraps per character: each char is a token, and tokens on a
        // line are joined with a space both when measuring and in the displayed text.
        if (context.getResources().getConfiguration().locale.getISO3Language().matches("zho")) {
            for (String paragraph : paragraphs) {
                StringBuilder line = new StringBuilder();

                int charCount = paragraph.codePointCount(0, paragraph.length());
                for (int i = 0; i < charCount; i = i + 1) {
                    char ch = paragraph.charAt(i);
                    if (line.length() == 0) {
                        line.append(ch);
                    } else {
                        // A token is appended only if the line plus a space and the token still
                        // fits. Otherwise the line is closed and the token starts the next one, so
                        // a single token wider than the limit still gets a line of its own.
                        if (textFont.getStringWidth(line + " " + ch) <= maxTextWidth) {
                            line.append(" " + ch);
                        } else {
                            lines.add(line.toString());
                            line.setLength(0);
                            line.append(ch);
                        }
                    }
                }

                lines.add(line.toString());
            }
        } else {
            for (String paragraph : paragraphs) {
                StringBuilder line = new StringBuilder();

                // Other languages wrap at runs of whitespace, using the same fit test as the
                // character branch.
                String[] words = paragraph.split("\\s+");
                for (String word : words) {
                    if (line.length() == 0) {
                        line.append(word);
                    } else {
                        if (textFont.getStringWidth(line + " " + word) <= maxTextWidth) {
                            line.append(" " + word);
                        } else {
                            lines.add(line.toString());
                            line.setLength(0);
                            line.append(word);
                        }
                    }
                }

                lines.add(line.toString());
            }
        }

        StringBuilder page = new StringBuilder();
        int totalLines = lines.size();
        for (int i = 0; i < totalLines; ++i) {
            // A newline separates lines within a page but is never placed before a page's first
            // line. Empty lines at the top of a page leave the page empty, so they collapse.
            if (i % linesPerPage != 0 && page.length() > 0)
                page.append("\n");

            page.append(lines.get(i));

            // A page closes after its linesPerPage-th line. With 14 lines per page and 30 lines,
            // pages close at indexes 13 and 27, and the last two lines become a third page below.
            if (i % linesPerPage == linesPerPage - 1) {
                Text text = new Text(0, 0, textFont, page.toString());
                pages.add(text);
                page.setLength(0);
            }
        }

        // add remaining text
        if (page.length() > 0) {
            Text text = new Text(0, 0, textFont, page.toString());
            pages.add(text);
        }

        // The scene draws no background of its own.
        setBackgroundEnabled(false);

        layoutPages();

        // Touch areas are tested front to back, and binding keeps sending a touch's later events
        // to the area that received its down event.
        setOnAreaTouchTraversalFrontToBack();
        setTouchAreaBindingEnabled(true);
    }

    private TouchButtonSprite createNextButton(float x, float y) {
        TiledTextureRegion buttonRegion = resources.rightButton;

        TouchButtonSprite button = new TouchButtonSprite(x, y, buttonRegion) {
            @Override
            public void onPress() {
                if (settings.sound)
                    resources.buttonClickSound.play();
            }

            @Override
            public void onRelease() {
                // Assumes a next page exists; disabling this button on the last page is what keeps
                // the increment in range.
                pages.get(currentPage).setVisible(false);
                ++currentPage;
                pages.get(currentPage).setVisible(true);

                if (currentPage == pages.size() - 1) {
                    setButtonEnabled(false);
                }

                // After moving forward, currentPage is at least 1, so this always re-enables the
                // previous button.
                if (currentPage > 0) {
                    prevButton.setButtonEnabled(true);
                }
            }
        };

        // The button is registered for touch here, while the caller attaches it for drawing.
        registerTouchArea(button);

        return button;
    }

    private TouchButtonSprite createPrevButton(float x, float y) {
        TiledTextureRegion buttonRegion = resources.leftButton;

        TouchButtonSprite button = new TouchButtonSprite(x, y, buttonRegion) {
            @Override
            public void onPress() {
                if (settings.sound)
                    resources.buttonClickSound.play();
            }

            @Override
            public void onRelease() {
                pages.get(currentPage).setVisible(false);
                --currentPage;
                pages.get(currentPage).setVisible(true);

                // Mirrors the next handler. Disabling at page 0 keeps the decrement in range, and
                // after stepping back currentPage is below the last index, so the next button is
                // always re-enabled.
                if (currentPage == 0) {
                    setButtonEnabled(false);
                }

                if (currentPage < pages.size() - 1) {
                    nextButton.setButtonEnabled(true);
                }
            }
        };

        registerTouchArea(button);

        return button;
    }

    /**
     * Needs at least one page, since page 0 is shown unconditionally. With only one page the next
     * button starts disabled.
     */
    private void layoutPages() {
        textY = background.getHeight() * 0.2f;

        prevButton = createPrevButton(0, 0);
        // Buttons are children of the scene, so their positions add the background's own offset.
        // They are centred at 20% and 80% of the frame's width, with 40% of their height hanging
        // below its bottom edge.
        prevButton.setPosition(background.getX() + background.getWidth() * 0.2f - prevButton.getWidth() * 0.5f,
            background.getY() + background.getHeight() - prevButton.getHeight() * 0.6f);
        prevButton.setButtonEnabled(false);

        nextButton = createNextButton(0, 0);
        nextButton.setPosition(background.getX() + background.getWidth() * 0.8f - nextButton.getWidth() * 0.5f,
            background.getY() + background.getHeight() - nextButton.getHeight() * 0.6f);
        nextButton.setButtonEnabled(pages.size() > 1);

        attachChild(prevButton);
        attachChild(nextButton);

        // Pages are children of the background, so textX and textY are relative to it; every page
        // starts hidden.
        for (Text text : pages) {
            text.setPosition(textX, textY);
            text.setVisible(false);
            background.attachChild(text);
        }

        pages.get(0).setVisible(true);
    }
}
