-- Sample texts of the Katoliku section, 24 to 27 December 2026.
CREATE TABLE days(date TEXT PRIMARY KEY, title TEXT, body TEXT);
INSERT INTO days VALUES('2026-12-24', 'Jõuluvigiilia', '<p>Katoliku: ööpäeva lugemine Jesaja raamatust. (Js 62:1-5)</p>');
INSERT INTO days VALUES('2026-12-25', 'Issanda sündimine', '<p>Katoliku: päeva evangeelium Johannese järgi. (Jh 1:1-18)</p>');
INSERT INTO days VALUES('2026-12-26', 'Püha Stefanos', '<p>Katoliku: esimese märtri mälestuspäev. (Ap 6:8-10)</p><p><a href="https://example.org/katoliku/stefanos">Stefanose lugu</a></p>');
INSERT INTO days VALUES('2026-12-27', 'Püha Perekond', '<p>Katoliku: Püha Perekonna püha. (Lk 2:41-52)</p>');
