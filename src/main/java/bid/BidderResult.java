package bid;

import com.facebook.biddingkit.bidbean.BidMediaBean;

/**
 * The bid service's answer to a bid request (read from JSON): the bid, its win and loss urls and,
 * for a creative the app renders itself, the creative.
 */
public class BidderResult {
    private String bidId;
    private double price;
    private String nurl;
    private String lurl;
    private BidMediaBean bidMediaBean;

    public String getBidId() {
        return bidId;
    }

    public double getPrice() {
        return price;
    }

    public String getNurl() {
        return nurl;
    }

    public String getLurl() {
        return lurl;
    }

    public BidMediaBean getBidMediaBean() {
        return bidMediaBean;
    }
}
