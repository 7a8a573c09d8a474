-- Stand-in for the department's PDS web service: the schema and seed data of its in-memory H2
-- database (stubs/server/java/stubserver/StubWebService.java). Transactions are dated today or a
-- month ago, so that "this month" and "today" always have data.

CREATE TABLE district (dcode VARCHAR(4) PRIMARY KEY, dist_name_en VARCHAR(40) NOT NULL);
CREATE TABLE office (office_code VARCHAR(6) PRIMARY KEY, dcode VARCHAR(4) NOT NULL REFERENCES district,
    office_name_en VARCHAR(60) NOT NULL);
CREATE TABLE scheme (scheme_id VARCHAR(4) PRIMARY KEY, scheme_name VARCHAR(60) NOT NULL);
CREATE TABLE shop (fps_id VARCHAR(10) PRIMARY KEY, office_code VARCHAR(6) NOT NULL REFERENCES office,
    del_name VARCHAR(60) NOT NULL, terminal_id VARCHAR(20) NOT NULL, fps_status VARCHAR(10) NOT NULL,
    nominee_one VARCHAR(60) NOT NULL, nominee_two VARCHAR(60) NOT NULL);
CREATE TABLE card (rc_no VARCHAR(12) PRIMARY KEY, fps_id VARCHAR(10) NOT NULL REFERENCES shop,
    scheme_id VARCHAR(4) NOT NULL REFERENCES scheme);
-- the first member of a card (lowest member_id) is its holder
CREATE TABLE member (member_id INT PRIMARY KEY, rc_no VARCHAR(12) NOT NULL REFERENCES card,
    member_name VARCHAR(60) NOT NULL, gender VARCHAR(6) NOT NULL, date_of_birth DATE NOT NULL, uid VARCHAR(12) NOT NULL);
-- txn_column: the quantity column of the transaction reports this commodity is counted in, if any
CREATE TABLE commodity (commcode VARCHAR(4) PRIMARY KEY, comm_name VARCHAR(30) NOT NULL,
    measure_unit VARCHAR(10) NOT NULL, price DECIMAL(8,2) NOT NULL, txn_column VARCHAR(12));
-- a card's monthly entitlement
CREATE TABLE entitlement (rc_no VARCHAR(12) REFERENCES card, commcode VARCHAR(4) REFERENCES commodity,
    tot_qty DECIMAL(10,3) NOT NULL, PRIMARY KEY (rc_no, commcode));
CREATE TABLE txn (txn_id INT PRIMARY KEY, member_id INT NOT NULL REFERENCES member,
    fps_id VARCHAR(10) NOT NULL REFERENCES shop, txn_date DATE NOT NULL);
CREATE TABLE txn_item (txn_id INT REFERENCES txn, commcode VARCHAR(4) REFERENCES commodity,
    qty DECIMAL(10,3) NOT NULL, PRIMARY KEY (txn_id, commcode));
-- a shop's stock for the current month
CREATE TABLE stock (fps_id VARCHAR(10) REFERENCES shop, commcode VARCHAR(4) REFERENCES commodity,
    opening_balance DECIMAL(10,3) NOT NULL, allot_qty DECIMAL(10,3) NOT NULL, received_qty DECIMAL(10,3) NOT NULL,
    PRIMARY KEY (fps_id, commcode));
CREATE TABLE grievance (id INT AUTO_INCREMENT PRIMARY KEY, grev_name VARCHAR(100), related_to VARCHAR(60),
    phone_no VARCHAR(15), rc_no VARCHAR(20), email VARCHAR(100), subject VARCHAR(200), address VARCHAR(300),
    grievance VARCHAR(2000), dist_name VARCHAR(40), mandal_name VARCHAR(60), shop_no VARCHAR(20),
    entry_date TIMESTAMP(0) NOT NULL);

-- a shop and a card with the office and district they belong to
CREATE VIEW shop_place AS SELECT f.*, o.office_name_en, o.dcode, d.dist_name_en FROM shop f
    JOIN office o ON o.office_code = f.office_code JOIN district d ON d.dcode = o.dcode;
CREATE VIEW card_place AS SELECT c.rc_no, c.scheme_id, s.scheme_name, p.fps_id, p.office_name_en, p.dcode, p.dist_name_en
    FROM card c JOIN scheme s ON s.scheme_id = c.scheme_id JOIN shop_place p ON p.fps_id = c.fps_id;
-- the current month's transactions with the card and the shop's district, and their items
CREATE VIEW month_txn AS SELECT t.txn_id, t.member_id, t.fps_id, t.txn_date, m.rc_no, p.dcode FROM txn t
    JOIN member m ON m.member_id = t.member_id JOIN shop_place p ON p.fps_id = t.fps_id
    WHERE YEAR(t.txn_date) = YEAR(CURRENT_DATE) AND MONTH(t.txn_date) = MONTH(CURRENT_DATE);
CREATE VIEW month_item AS SELECT t.*, i.commcode, i.qty FROM month_txn t JOIN txn_item i ON i.txn_id = t.txn_id;

INSERT INTO district VALUES ('241', 'North Sikkim'), ('242', 'West Sikkim'), ('243', 'South Sikkim'),
    ('244', 'East Sikkim');
INSERT INTO office VALUES ('24101', '241', 'Mangan'), ('24102', '241', 'Chungthang'),
    ('24201', '242', 'Gyalshing'), ('24202', '242', 'Soreng'), ('24301', '243', 'Namchi'),
    ('24302', '243', 'Ravangla'), ('24401', '244', 'Gangtok'), ('24402', '244', 'Pakyong'), ('24403', '244', 'Rongli');
INSERT INTO scheme VALUES ('AAY', 'Antyodaya Anna Yojana'), ('PHH', 'Priority Household');
INSERT INTO shop VALUES
    ('101001', '24401', 'Karma Bhutia', 'TRM0001', 'Active', 'Pema Bhutia', 'Tashi Bhutia'),
    ('101002', '24402', 'Anita Rai', 'TRM0002', 'Active', 'Suman Rai', ''),
    ('101003', '24403', 'Bikash Pradhan', 'TRM0003', 'Inactive', 'Rita Pradhan', 'Amit Pradhan'),
    ('102001', '24101', 'Sonam Lepcha', 'TRM0004', 'Active', 'Dawa Lepcha', ''),
    ('103001', '24301', 'Mina Gurung', 'TRM0005', 'Active', 'Raju Gurung', 'Sita Gurung'),
    ('104001', '24201', 'Nima Subba', 'TRM0006', 'Active', 'Kiran Subba', '');
INSERT INTO card VALUES ('244000000001', '101001', 'PHH'), ('244000000002', '101001', 'AAY'),
    ('244000000003', '101002', 'PHH'), ('241000000001', '102001', 'AAY'), ('243000000001', '103001', 'PHH'),
    ('242000000001', '104001', 'PHH');
INSERT INTO member VALUES
    (1, '244000000001', 'Dorjee Bhutia', 'Male', DATE '1975-03-14', 'XXXXXXXX4411'),
    (2, '244000000001', 'Yangchen Bhutia', 'Female', DATE '1980-11-02', 'XXXXXXXX4412'),
    (3, '244000000001', 'Tenzing Bhutia', 'Male', DATE '2005-06-21', 'XXXXXXXX4413'),
    (4, '244000000001', 'Choden Bhutia', 'Female', DATE '2010-01-30', 'XXXXXXXX4414'),
    (5, '244000000002', 'Maya Tamang', 'Female', DATE '1962-08-09', 'XXXXXXXX4421'),
    (6, '244000000002', 'Bir Tamang', 'Male', DATE '1959-12-25', 'XXXXXXXX4422'),
    (7, '244000000003', 'Roshan Chettri', 'Male', DATE '1988-04-17', 'XXXXXXXX4431'),
    (8, '244000000003', 'Sunita Chettri', 'Female', DATE '1990-09-05', 'XXXXXXXX4432'),
    (9, '244000000003', 'Aarav Chettri', 'Male', DATE '2015-02-11', 'XXXXXXXX4433'),
    (10, '241000000001', 'Lhamu Lepcha', 'Female', DATE '1970-07-07', 'XXXXXXXX4111'),
    (11, '241000000001', 'Norbu Lepcha', 'Male', DATE '1998-10-19', 'XXXXXXXX4112'),
    (12, '243000000001', 'Hari Sharma', 'Male', DATE '1968-05-23', 'XXXXXXXX4311'),
    (13, '243000000001', 'Gita Sharma', 'Female', DATE '1972-03-03', 'XXXXXXXX4312'),
    (14, '243000000001', 'Ramesh Sharma', 'Male', DATE '1995-08-30', 'XXXXXXXX4313'),
    (15, '243000000001', 'Puja Sharma', 'Female', DATE '1999-12-12', 'XXXXXXXX4314'),
    (16, '243000000001', 'Ankit Sharma', 'Male', DATE '2012-06-06', 'XXXXXXXX4315'),
    (17, '242000000001', 'Phurba Sherpa', 'Male', DATE '1981-01-15', 'XXXXXXXX4211'),
    (18, '242000000001', 'Dolma Sherpa', 'Female', DATE '1984-04-04', 'XXXXXXXX4212'),
    (19, '242000000001', 'Mingma Sherpa', 'Male', DATE '2008-09-09', 'XXXXXXXX4213');
INSERT INTO commodity VALUES ('1', 'WHEAT', 'Kg', 2.00, 'wheat'), ('2', 'RICE', 'Kg', 3.00, 'rice'),
    ('4', 'SUGAR', 'Kg', 13.50, 'sugar'), ('5', 'ATTA', 'Kg', 9.00, 'atta'), ('21', 'TUR DAL', 'Kg', 40.00, 'dal'),
    ('6', 'BAJRA', 'Kg', 1.00, 'bajra'), ('7', 'MUSTARD OIL', 'Ltr', 90.00, 'mustardoil'),
    ('8', 'MAIZE', 'Kg', 1.00, 'bajra'), ('9', 'RAGI', 'Kg', 1.00, 'bajra'), ('10', 'JOWAR', 'Kg', 1.00, 'bajra'),
    ('11', 'SALT', 'Kg', 10.00, NULL), ('12', 'KEROSENE', 'Ltr', 35.00, NULL);
INSERT INTO entitlement VALUES
    ('244000000001', '2', 16.000), ('244000000001', '1', 4.000), ('244000000001', '4', 2.000), ('244000000001', '21', 1.000),
    ('244000000002', '2', 30.000), ('244000000002', '1', 5.000), ('244000000002', '4', 1.000),
    ('244000000003', '2', 12.000), ('244000000003', '1', 3.000), ('244000000003', '7', 1.000),
    ('241000000001', '2', 30.000), ('241000000001', '4', 1.000),
    ('243000000001', '2', 20.000), ('243000000001', '1', 5.000), ('243000000001', '6', 2.000),
    ('242000000001', '2', 12.000), ('242000000001', '5', 3.000);
INSERT INTO txn VALUES (1, 1, '101001', CURRENT_DATE), (2, 2, '101001', CURRENT_DATE),
    (3, 5, '101001', DATEADD('MONTH', -1, CURRENT_DATE)), (4, 7, '101002', CURRENT_DATE),
    (5, 10, '102001', CURRENT_DATE), (6, 12, '103001', DATEADD('MONTH', -1, CURRENT_DATE)),
    (7, 17, '104001', CURRENT_DATE);
INSERT INTO txn_item VALUES (1, '2', 10.000), (1, '1', 4.000), (1, '4', 1.000), (2, '2', 5.500), (3, '2', 30.000),
    (4, '2', 12.000), (4, '7', 1.000), (5, '2', 25.000), (5, '4', 1.000), (6, '2', 20.000), (7, '2', 12.000), (7, '5', 3.000);
INSERT INTO stock VALUES ('101001', '1', 20.000, 9.000, 9.000), ('101001', '2', 150.500, 46.000, 40.000),
    ('101001', '4', 5.000, 3.000, 3.000), ('101001', '21', 2.000, 1.000, 0.000),
    ('101002', '2', 60.000, 12.000, 12.000), ('101002', '7', 4.000, 1.000, 1.000),
    ('104001', '1', 10.000, 5.000, 5.000), ('104001', '2', 80.000, 24.000, 24.000), ('104001', '4', 3.000, 1.000, 1.000),
    ('104001', '5', 12.000, 6.000, 6.000), ('104001', '6', 4.000, 2.000, 2.000), ('104001', '7', 2.000, 1.000, 1.000),
    ('104001', '8', 6.000, 3.000, 3.000), ('104001', '9', 6.000, 3.000, 3.000), ('104001', '10', 6.000, 3.000, 3.000),
    ('104001', '11', 5.000, 2.000, 2.000), ('104001', '12', 8.000, 4.000, 4.000), ('104001', '21', 2.000, 1.000, 1.000);
