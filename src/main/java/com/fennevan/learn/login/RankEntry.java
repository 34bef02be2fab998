package com.fennevan.learn.login;

/**
 * One user of the World Top board. The row shows userName as its title line, country, score and
 * rank, and the picture of userId.
 */
public class RankEntry {
    public int rank, score;
    public long userId;
    public String userName, country;

    public RankEntry(int accountId, long extId, String name, String extType, String country,
            int rank, int points) {
        this.rank = rank;
        this.userId = extId;
        this.userName = name;
        this.country = country;
        this.score = points;
    }
}
