-- User data for assets/db/c_user.db, written for this project (build: sqlite3 c_user.db < c_user.sql).
-- Column order follows the app's positional cursor reads; see the comment above each table.
PRAGMA user_version = 6; -- DatabaseHelper.userDbVersion
BEGIN TRANSACTION;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- Level tests. 0 number, 1 questions, 2 unlocked (1 = open), 3 duration in seconds, 4 points per question,
-- 5 times taken, 6 first score, 7 category, 8 scoreUpdated (TestRecord via *TestsFragment.buildTestList, TestsActivity.updateTitle).
-- category: BEG, INT (intermediate; the screens say "PRO"), EXP.
CREATE TABLE TestList (
    testNumber INTEGER NOT NULL,
    questions INTEGER NOT NULL,
    unlocked INTEGER NOT NULL DEFAULT 0,
    duration INTEGER NOT NULL,
    points INTEGER NOT NULL,
    timesTaken INTEGER NOT NULL DEFAULT 0,
    totalScore INTEGER NOT NULL DEFAULT 0,
    category TEXT NOT NULL,
    scoreUpdated INTEGER NOT NULL DEFAULT 0,
    PRIMARY KEY (category, testNumber)
);
INSERT INTO TestList VALUES (1, 5, 1, 600, 5, 0, 0, 'BEG', 0);
INSERT INTO TestList VALUES (2, 5, 0, 600, 5, 0, 0, 'BEG', 0);
INSERT INTO TestList VALUES (3, 5, 0, 600, 5, 0, 0, 'BEG', 0);
INSERT INTO TestList VALUES (1, 5, 1, 900, 10, 0, 0, 'INT', 0);
INSERT INTO TestList VALUES (2, 5, 0, 900, 10, 0, 0, 'INT', 0);
INSERT INTO TestList VALUES (3, 5, 0, 900, 10, 0, 0, 'INT', 0);
INSERT INTO TestList VALUES (1, 5, 1, 1200, 20, 0, 0, 'EXP', 0);
INSERT INTO TestList VALUES (2, 5, 0, 1200, 20, 0, 0, 'EXP', 0);
INSERT INTO TestList VALUES (3, 5, 0, 1200, 20, 0, 0, 'EXP', 0);

-- Finished tests, in the order UserDbHelper.addLocalTest writes them and buildTestsSyncSql reads them (0-12).
CREATE TABLE Tests (
    testNumber INTEGER NOT NULL,
    testCat TEXT NOT NULL,
    questions INTEGER,
    correct INTEGER,
    incorrect INTEGER,
    duration INTEGER,
    timeTaken INTEGER,
    factor INTEGER,
    points INTEGER,
    timesTaken INTEGER,
    synced INTEGER,
    eachPoint INTEGER,
    testDate TEXT,
    PRIMARY KEY (testNumber, testCat)
);

-- Per-chapter results of first attempts. 2 chapter key, 3 questions, 4 correct, 5 incorrect (TestsSwatActivity.loadResults).
CREATE TABLE TestsCatResult (
    testNumber INTEGER NOT NULL,
    testCategory TEXT NOT NULL,
    catId TEXT NOT NULL,
    questions INTEGER,
    correct INTEGER,
    incorrect INTEGER,
    points INTEGER,
    PRIMARY KEY (testNumber, testCategory, catId)
);

-- Notifications. 0 id, 1 title, 2 message, 3 date, 4 screen name, 5 status Active/Inactive (NotificationActivity.loadNotifications).
CREATE TABLE Notifications (
    notifyId INTEGER PRIMARY KEY,
    title TEXT,
    message TEXT,
    timeStamp TEXT,
    activityName TEXT,
    status TEXT NOT NULL DEFAULT 'Active'
);

COMMIT;
