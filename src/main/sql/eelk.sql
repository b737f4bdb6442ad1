-- Sample texts of the EELK section, 24 to 27 December 2026; 26 December has none.
CREATE TABLE days(date TEXT PRIMARY KEY, title TEXT, body TEXT);
INSERT INTO days VALUES('2026-12-24', 'Jõululaupäev', '<p>EELK: kirikukalendri jõululaupäeva juhtsalm. (Lk 2:1-14)</p>');
INSERT INTO days VALUES('2026-12-25', 'Kristuse sündimise püha', '<p>EELK: jõulupüha juhtsalm. (Jh 1:14)</p>');
INSERT INTO days VALUES('2026-12-27', 'Pühapäev pärast jõulu', '<p>EELK: jõulujärgse pühapäeva juhtsalm. (Lk 2:33-40)</p>');
