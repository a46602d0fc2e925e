/*
 * Static helpers for offerwall views. They build reward labels, map type and sticker codes to
 * drawables, load item images, run simple animations and color text. Every reward label goes
 * through formatAmount, which groups a number into Korean four-digit units (만, 억, 조, 경) and
 * appends a unit. Image loading first checks the activity's shared byte store. On a miss it starts
 * a download task, and uses the versioned task when a view holder is given so a recycled row
 * ignores a late image.
 */
package app.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.core.AdManager;
import app.util.DebugLog;

import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.model.adv.SponsorshipItem;
import com.fendabex.adiscope.core.network.NetworkClient;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;
import com.fendabex.adiscope.util.ResId;
import com.fendabex.adiscope.util.Utils;

import viewholder.BaseItemHolder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class OfferwallUtils {

    /**
     * A sponsorship item takes the sponsorship wording, any other item shows its plain amount and
     * unit, and a null item gives an empty string.
     */
    public static String formatItemReward(OfferwallItem item) {
        final String rewardText;
        if (item != null) {
            if (item.getSponsorshipItem() != null) {
                rewardText = formatSponsorshipReward(item.getSponsorshipItem());
            } else {
                rewardText = formatAmount(item.getRewardAmount(), item.getRewardUnit(), false);
            }
        } else {
            rewardText = "";
        }
        return rewardText;
    }

    /**
     * Picks the first label that applies: the explicit reward text as is, else the prefix plus the
     * formatted amount, else the formatted amount alone. Null input gives an empty string.
     */
    public static String formatSponsorshipReward(SponsorshipItem sponsorshipItem) {
        final String rewardText;
        if (sponsorshipItem != null) {
            if (!TextUtils.isEmpty(sponsorshipItem.getRewardText())) {
                rewardText = sponsorshipItem.getRewardText();
            } else if (!TextUtils.isEmpty(sponsorshipItem.getPrefixReward())) {
                rewardText = sponsorshipItem.getPrefixReward() + formatAmount(sponsorshipItem.getRewardAmount(),
                        sponsorshipItem.getRewardUnit(), false);
            } else {
                rewardText = formatAmount(sponsorshipItem.getRewardAmount(), sponsorshipItem.getRewardUnit(), false);
            }
        } else {
            rewardText = "";
        }
        return rewardText;
    }

    /**
     * Like formatSponsorshipReward but built from the click reward amount, and it never uses the
     * explicit reward text.
     */
    public static String formatClickReward(SponsorshipItem sponsorshipItem) {
        final String rewardText;
        if (sponsorshipItem != null) {
            if (!TextUtils.isEmpty(sponsorshipItem.getPrefixReward())) {
                rewardText = sponsorshipItem.getPrefixReward() + formatAmount(sponsorshipItem.getClickRewardAmount(), sponsorshipItem.getRewardUnit(), false);
            } else {
                rewardText = formatAmount(sponsorshipItem.getClickRewardAmount(), sponsorshipItem.getRewardUnit(), false);
            }
        } else {
            rewardText = "";
        }
        return rewardText;
    }

    /**
     * CPE and CPI map to the install icon and the CPA/CPS family to the event icon. Any other,
     * null or empty type returns 0.
     */
    public static int getTypeIconId(Context context, String type) {
        int iconId = 0;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "CPE":
                case "CPI":
                    iconId = ResId.getDrawableId(context, "nps_ic_item_type_install");
                    break;
                case "CPA":
                case "CPS":
                case "SP_CPA":
                case "SP_CPS":
                    iconId = ResId.getDrawableId(context, "nps_ic_item_type_event");
                    break;
            }
        }
        return iconId;
    }

    /**
     * Dark-theme counterpart of getTypeIconId, with the same code grouping and the same 0
     * fallback.
     */
    public static int getTypeDarkIconId(Context context, String type) {
        int iconId = 0;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "CPE":
                case "CPI":
                    iconId = ResId.getDrawableId(context, "nps_ic_item_type_install_dark");
                    break;
                case "CPA":
                case "CPS":
                case "SP_CPA":
                case "SP_CPS":
                    iconId = ResId.getDrawableId(context, "nps_ic_item_type_event_dark");
                    break;
            }
        }
        return iconId;
    }

    /**
     * Splits the decimal digits into four-digit groups from the right. It strips each group's
     * leading zeros and adds that group's unit, then joins the groups from highest to lowest and
     * appends unit. For 123456789 the groups are 1, 2345 and 6789, giving 1억2345만6789. For 10000
     * the low group 0000 strips to nothing, giving 1만. With isThousandUnit true, an amount of at
     * least one 억 keeps only its highest group, so 123456789 gives 1억.
     */
    public static String formatAmount(long amount, String unit, boolean isThousandUnit) {

        String formattedAmount = "";

        String amountText = amount + "";
        String amountText0 = "";
        String amountText1 = "";                // 만
        String amountText2 = "";              // 억
        String amountText3 = "";              // 조
        String amountText4 = "";          // 경

        // Each nested branch peels off another group only while four or more digits remain. The
        // short leftover becomes the next higher group, and anything above 조 lands in the 경 group.
        if (amountText.length() >= 4) {
            amountText0 = amountText.substring(amountText.length() - 4);
            amountText = amountText.substring(0, amountText.length() - 4);
            if (amountText.length() >= 4) {
                amountText1 = amountText.substring(amountText.length() - 4);
                amountText = amountText.substring(0, amountText.length() - 4);
                if (amountText.length() >= 4) {
                    amountText2 = amountText.substring(amountText.length() - 4);
                    amountText = amountText.substring(0, amountText.length() - 4);
                    if (amountText.length() >= 4) {
                        amountText3 = amountText.substring(amountText.length() - 4);
                        amountText = amountText.substring(0, amountText.length() - 4);
                        amountText4 = amountText;
                    } else {
                        amountText3 = amountText;
                    }
                } else {
                    amountText2 = amountText;
                }
            } else {
                amountText1 = amountText;
            }
        } else {
            amountText0 = amountText;
        }

        amountText0 = stripLeadingZeros(amountText0, "");
        amountText1 = stripLeadingZeros(amountText1, "만");
        amountText2 = stripLeadingZeros(amountText2, "억");
        amountText3 = stripLeadingZeros(amountText3, "조");
        amountText4 = stripLeadingZeros(amountText4, "경");

        if (isThousandUnit) {
            if (!amountText4.isEmpty()) {
                formattedAmount = amountText4;
            } else if (!amountText3.isEmpty()) {
                formattedAmount = amountText3;
            } else if (!amountText2.isEmpty()) {
                formattedAmount = amountText2;
            } else {
                formattedAmount = amountText4 + amountText3 + amountText2 + amountText1 + amountText0;
            }
        } else {
            formattedAmount = amountText4 + amountText3
                    + amountText2 + amountText1
                    + amountText0;
        }

        // All groups are empty only when the amount is zero, so zero still prints as 0.
        if (formattedAmount.length() == 0) {
            formattedAmount = "0";
        }

        return formattedAmount + (unit != null ? unit : "");
    }

    /**
     * Adds the unit only when digits remain after the zeros are dropped, so an all-zero group such
     * as 0000 vanishes instead of printing 0만.
     */
    private static String stripLeadingZeros(String text0, String prefixUnit) {
        int len = text0.length();
        int st = 0;
        while (st < len && text0.charAt(st) == '0') {
            st++;
        }
        String text = text0.substring(st, text0.length());

        if (text.length() > 0) {
            text += prefixUnit;
        }

        return text;
    }

    /**
     * Codes 3 to 5 share the deadline icon, 1 gives participating and 2 gives success. Any other
     * code returns 0.
     */
    public static int getStickerIconId(Context context, int sticker) {
        int iconId = 0;
        switch (sticker) {
            case 3:
            case 4:
            case 5:
                iconId = ResId.getDrawableId(context, "nps_ic_sticker_deadline");
                break;
            case 1:
                iconId = ResId.getDrawableId(context, "nps_ic_sticker_participating");
                break;
            case 2:
                iconId = ResId.getDrawableId(context, "nps_ic_sticker_success");
                break;
        }
        return iconId;
    }

    /**
     * Alternate icon set with the same code mapping and 0 fallback as getStickerIconId.
     */
    public static int getStickerIconAltId(Context context, int sticker) {
        int iconId = 0;
        switch (sticker) {
            case 3:
            case 4:
            case 5:
                iconId = ResId.getDrawableId(context, "nps_ic_sticker_deadline_2");
                break;
            case 1:
                iconId = ResId.getDrawableId(context, "nps_ic_sticker_participating_2");
                break;
            case 2:
                iconId = ResId.getDrawableId(context, "nps_ic_sticker_success_2");
                break;
        }
        return iconId;
    }

    /**
     * Looks the string up by resource name. When no such resource exists, the fallback shows the
     * error code, so code 42 gives Unknown Error(42).
     */
    public static String getStringOrDefault(Context context, String key, int errorCode) {
        int resId = ResId.getStringId(context, key);
        if (resId != 0) {
            return context.getResources().getString(resId);
        } else {
            return String.format(Locale.getDefault(), "Unknown Error(%d)", errorCode);
        }
    }

    /**
     * Builds a tracking url from the network base url, the file path, and query values for the
     * media, item, creative, encoded user id and encoded reward check data, then opens it.
     * Locale.US keeps the %d numbers in ASCII digits. An empty or null fileUrl returns false
     * without opening anything; otherwise the result of Utils.openUrl is returned.
     */
    public static boolean openOfferUrl(Context context, String fileUrl, String userId, int itemId, int creativesId) {
        if (!TextUtils.isEmpty(fileUrl)) {
            String trackingUrl = String.format(Locale.US,
                    "%s%s?mediaId=%s&itemId=%d&creativesId=%d&userId=%s&customData=%s",
                    NetworkClient.getInstance().getBaseUrl(), fileUrl,
                    AdManager.getInstance().getMediaId(), itemId, creativesId,
                    AdManager.getInstance().getEncodedFullUserId(userId),
                    AdManager.getInstance().getEncodedRewardedCheckParam());
            return Utils.openUrl(context, trackingUrl);
        } else {
            return false;
        }
    }

    /**
     * Shows the image for fileUrl in imageView, or starts a download for it. The view's tag is set
     * to fileUrl so a versioned task can compare it with its own url when it finishes.
     */
    public static void loadImage(ImageView imageView, String fileUrl, BaseItemHolder holder) {

        try {
            // throws MalformedURLException for an invalid url
            URL url = new URL(fileUrl);

            // Bytes stored by an earlier download are decoded directly, skipping the network.
            byte[] sharedImage = AdvancedOfferwallActivity.sharedState.get(fileUrl);

            if (sharedImage == null) {
                // With a holder, the versioned task skips showing the result if the row has been
                // rebound. Without one, the plain task shows whatever it downloads.
                if(holder != null) {
                    imageView.setTag(fileUrl);
                    new VersionedBitmapLoadTask(imageView, fileUrl, holder).execute();
                }
                else {
                    imageView.setTag(fileUrl);
                    new BitmapLoadTask(imageView, fileUrl).execute();
                }
            } else {
                try {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(sharedImage, 0, sharedImage.length);
                    imageView.setImageBitmap(bitmap);
                    imageView.setTag(fileUrl);
                } catch (Throwable e) {
                }
            }
        } catch (MalformedURLException e) {
            // A malformed url only logs a warning, and the view keeps its current image and tag.
            DebugLog.logWarnCaller("fileUrl MalformedURLException : " + fileUrl);
        }
    }

    /**
     * Clears any running animation, and ignores exceptions such as one from a null view.
     */
    public static void stopAnimation(ImageView animView) {
        try {
            animView.clearAnimation();
        } catch (Exception e) {
        }
    }

    /**
     * Loads the vanish animation by resource name and starts it on the view. Any failure,
     * including a missing animation resource, is ignored.
     */
    public static void playVanishAnimation(Context context, ImageView animView) {
        try {
            Animation animation = AnimationUtils.loadAnimation(context, ResId.getAnimationId(context, "nps_anim_vanish"));
            animView.setAnimation(animation);
            animation.start();
        } catch (Exception e) {
        }
    }

    /**
     * Colors the characters from start up to but not including end. Out-of-range indices make
     * setSpan throw.
     */
    public static SpannableStringBuilder colorText(String displayText, int start, int end, int color) {
        SpannableStringBuilder spannableStr = new SpannableStringBuilder(displayText);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        spannableStr.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStr;
    }

    /**
     * Same as colorText but uses the theme's base color.
     */
    public static SpannableStringBuilder colorTextPrimary(Context context, String displayText, int start, int end) {
        SpannableStringBuilder spannableStr = new SpannableStringBuilder(displayText);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ThemeManager.getBaseColor(context));
        spannableStr.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStr;
    }
}
