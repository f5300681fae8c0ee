/*
 * Holds one quote's fields, all set by the constructor except quoteStatus, which can only be set
 * afterwards. Five values can be read back: id, category name, text, like count and the
 * already-liked flag. Of these, MainActivity prints everything except the id and uses the id for a
 * like request.
 */
package app.quotes.model;

public class QuoteItem {

    private String id;
    private String catId;
    private String categoryName;
    private String quoteImageB;
    private String quoteImageB1;
    private String quoteImageS;
    private String quoteImageS1;
    private String quote;
    /**
     * Kept as a string and printed unchanged, so no number parsing happens here.
     */
    private String quotesLikes;
    /**
     * Boxed, so it holds whatever the constructor was given, null included, and getAlreadyLike
     * returns it as is.
     */
    private Boolean alreadyLike;
    private Boolean favourite;
    private String totalViews;
    private String totalDownload;
    private String quoteBg;
    private String quoteFont;
    private String quoteFontColor;
    /**
     * A primitive, so it reads false until setQuoteStatus is called.
     */
    private boolean quoteStatus;

    /**
     * Sixteen parameters assigned in declaration order. Swapping two adjacent strings compiles but
     * silently stores the wrong field.
     */
    public QuoteItem(String id, String catId, String categoryName, String quoteImageB, String quoteImageB1,
                     String quoteImageS, String quoteImageS1, String quote, String quotesLikes,
                     Boolean alreadyLike, Boolean favourite, String totalViews, String totalDownload,
                     String quoteBg, String quoteFont, String quoteFontColor) {
        this.id = id;
        this.catId = catId;
        this.categoryName = categoryName;
        this.quoteImageB = quoteImageB;
        this.quoteImageB1 = quoteImageB1;
        this.quoteImageS = quoteImageS;
        this.quoteImageS1 = quoteImageS1;
        this.quote = quote;
        this.quotesLikes = quotesLikes;
        this.alreadyLike = alreadyLike;
        this.favourite = favourite;
        this.totalViews = totalViews;
        this.totalDownload = totalDownload;
        this.quoteBg = quoteBg;
        this.quoteFont = quoteFont;
        this.quoteFontColor = quoteFontColor;
    }

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getQuote() {
        return quote;
    }

    public String getQuotesLikes() {
        return quotesLikes;
    }

    public Boolean getAlreadyLike() {
        return alreadyLike;
    }

    public void setQuoteStatus(boolean quoteStatus) {
        this.quoteStatus = quoteStatus;
    }
}
