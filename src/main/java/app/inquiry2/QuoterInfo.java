/*
 * Serializable holder of a single quoterIds string, exposed through one getter.
 */
package app.inquiry2;

import java.io.Serializable;

public class QuoterInfo implements Serializable{

    private String quoterIds;

    public String getQuoterIds() {
        return quoterIds;
    }
}
