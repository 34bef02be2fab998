package com.fennevan.learn.login;

/**
 * One user of the World Top board. The row shows countryName as its title line, countryCode,
 * score and numUsers (the rank), and the picture of userId.
 */
public class RankEntry {
    public int rankId, numUsers, score;
    public long userId;
    public String userName, countryName, countryCode;

    public RankEntry(int accountId, long extId, String name, String extType, String country,
            int rank, int points) {
        this.rankId = rank;
        this.numUsers = rank;
        this.userId = extId;
        this.userName = name;
        this.countryName = name;
        this.countryCode = country;
        this.score = points;
    }
}
