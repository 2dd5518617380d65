-- Run as MariaDB's root: mysql < src/main/resources/schema.sql
CREATE DATABASE IF NOT EXISTS gw;
CREATE USER IF NOT EXISTS 'gw'@'localhost' IDENTIFIED BY 'gw';
GRANT ALL PRIVILEGES ON gw.* TO 'gw'@'localhost';

CREATE TABLE IF NOT EXISTS gw.ST41500_main (
    c6 VARCHAR(255),
    c8 VARCHAR(255),
    co VARCHAR(255),
    c10 INT
);

CREATE TABLE IF NOT EXISTS gw.gw_trans_st41500 (
    node VARCHAR(255),
    nodeName VARCHAR(255),
    code VARCHAR(255)
);
