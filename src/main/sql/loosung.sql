-- Sample texts of the Loosung section, 24 to 27 December 2026.
CREATE TABLE days(date TEXT PRIMARY KEY, title TEXT, body TEXT);
INSERT INTO days VALUES('2026-12-24', 'Jõululaupäev', '<p>Loosung: rahvas, kes käib pimeduses, näeb suurt valgust. (Js 9:1)</p>');
INSERT INTO days VALUES('2026-12-25', 'Esimene jõulupüha', '<p>Loosung: teile on täna sündinud Päästja. (Lk 2:11)</p><p><a href="https://example.org/loosung/2026-12-25">Päeva palve</a></p>');
INSERT INTO days VALUES('2026-12-26', 'Teine jõulupüha', '<p>Loosung: Sõna sai lihaks ja elas meie keskel. (Jh 1:14)</p>');
INSERT INTO days VALUES('2026-12-27', 'Kolmas jõulupüha', '<p>Loosung: Jumal on armastus. (1Jh 4:16)</p>');
