-- Stand-in for the company's SQL Server schema: the tables, columns and procedures the app names.

-- Strings compare without case, as with SQL Server's default collation.
SET COLLATION ENGLISH STRENGTH SECONDARY;

CREATE TABLE ERCCarModel (
  ID INT PRIMARY KEY,
  Model NVARCHAR(50),
  ParentID INT,
  IsDelete INT DEFAULT 0,
  ModelCase NVARCHAR(50),
  IsShowIndex INT DEFAULT 0,
  CarImage VARBINARY,
  SmallImage VARBINARY
);

-- Members. AskCode is the member's own invite code, which the server gives every member;
-- PAskCode the invite code the member registered with.
CREATE TABLE UAMemberInfo (
  ID INT IDENTITY PRIMARY KEY,
  RoleID INT,
  UserName NVARCHAR(50),
  Name NVARCHAR(50),
  PassWord VARCHAR(32),
  Mobile VARCHAR(20),
  Status INT DEFAULT 0,
  RegisterTime DATETIME,
  IsDelete INT DEFAULT 0,
  SMSActivated INT DEFAULT 0,
  BirthDay DATETIME,
  Gender NVARCHAR(1),
  ContactPhone VARCHAR(20),
  Email NVARCHAR(50),
  QQ VARCHAR(20),
  LicenseNo NVARCHAR(30),
  LicenseType NVARCHAR(10),
  ZipCode VARCHAR(10),
  CompanyName NVARCHAR(100),
  Address NVARCHAR(200),
  AskCode VARCHAR(10) GENERATED ALWAYS AS ('E' || CAST(ID + 10000 AS VARCHAR)),
  PAskCode VARCHAR(10)
);

-- Outbound SMS queue: the server sends each row with Status 0.
CREATE TABLE ERCSmsInformation (
  ID INT IDENTITY PRIMARY KEY,
  MobileNum VARCHAR(20),
  Message NVARCHAR(500),
  Status INT DEFAULT 0,
  CreateTime DATETIME,
  CreateUser INT,
  ServiceType VARCHAR(10)
);

CREATE TABLE MemberAccounts (
  MemberID INT PRIMARY KEY,
  AvailableMoney DECIMAL(18, 2) DEFAULT 0,
  AvailablePoints INT DEFAULT 0
);

-- Prepaid cash cards (AvaiableAmount is spelled so).
CREATE TABLE MemberCashCardAccount (
  MemberId INT PRIMARY KEY,
  AvaiableAmount DECIMAL(18, 2) DEFAULT 0
);

-- Accident claims: the order, the contact, the car, whose fault, what and where, four photos.
CREATE TABLE ERCCarAccident (
  ID INT IDENTITY PRIMARY KEY,
  ApplyID INT,
  Contact NVARCHAR(50),
  CarNumber NVARCHAR(20),
  Owner NVARCHAR(10),
  Description NVARCHAR(500),
  Place NVARCHAR(200),
  Photo1 VARBINARY,
  Photo2 VARBINARY,
  Photo3 VARBINARY,
  Photo4 VARBINARY,
  CreateTime DATETIME
);

-- Each change of a member's money through the app (ServiceType 8).
CREATE TABLE MemberAccountTrans (
  ID INT IDENTITY PRIMARY KEY,
  MemberID INT,
  ServiceType INT,
  ServiceTransID INT,
  ActionType INT,
  Amount DECIMAL(18, 2),
  TransTime DATETIME
);

-- Stores and owners: an owner's ERCBasicInfo row, found by RegMobile, holds its cars under ERCCode.
CREATE TABLE ERCBasicInfo (
  ERCID INT IDENTITY PRIMARY KEY,
  ERCCode VARCHAR(9),
  RegMobile VARCHAR(20),
  CreateUser INT,
  Address NVARCHAR(200),
  WorkItemAreaCode VARCHAR(20),
  Logo VARBINARY,
  Lat DOUBLE,
  Lng DOUBLE
);

-- Cars that owners publish, waiting for the company's audit (AuditResult 1) before they are listed.
CREATE TABLE ERCCarInfoTest (
  ID INT IDENTITY PRIMARY KEY,
  ERCCode VARCHAR(9),
  CarNumber VARCHAR(12),
  MemberID INT,
  Mobile VARCHAR(20),
  Brand INT,
  CarModel INT,
  CarLicense NVARCHAR(20),
  DLeasePrice FLOAT,
  UseAge INT,
  IsAutoGear INT,
  AuditResult INT,
  Color VARCHAR(20),
  Displacement FLOAT,
  IsPubilsh INT,
  CarCase NVARCHAR(500),
  Autocriticism NVARCHAR(500),
  AreaCode VARCHAR(50)
);

-- The city of each mobile number block (its first seven digits).
CREATE TABLE MobileLocate (
  MobileHead VARCHAR(7) PRIMARY KEY,
  City NVARCHAR(50)
);

-- Owners' stores by mobile, and their documents (CredentialsType 0 ID card, 1 driving licence,
-- 2 insurance; ID is always written as 1).
CREATE TABLE UAERCUserInfo (
  ERCCode VARCHAR(9),
  Mobile VARCHAR(20)
);

CREATE TABLE ERCCustomerCredentials (
  ID INT,
  ERCCustomerID INT,
  CredentialsType INT,
  CredentialsNo VARCHAR(50),
  CredentialsImage VARBINARY,
  SynchFlag INT,
  SynchType INT,
  IsDelete INT DEFAULT 0,
  ERCCode VARCHAR(9)
);

-- Provinces (PathCode 1.117) and their cities (1.117.32; AreaName without 市): the first five
-- characters of a PathCode name the province.
CREATE TABLE SYAreaInfo (
  AreaCode VARCHAR(20) PRIMARY KEY,
  AreaName NVARCHAR(50),
  PathCode VARCHAR(50)
);

-- Dictionaries: DictType 1 holds the car colours.
CREATE TABLE SYDictInfo (
  ID INT IDENTITY PRIMARY KEY,
  DictType INT,
  DictValue VARCHAR(20),
  DictName NVARCHAR(50)
);

CREATE TABLE Airport (
  AirportCode VARCHAR(10) PRIMARY KEY,
  AirportName NVARCHAR(50),
  PathCode VARCHAR(50)
);

-- Cars of the stores (the first nine characters of CarNumber are the store's ERCCode); MemberID
-- is the owner of a car registered in the app.
CREATE TABLE ERCCarInfo (
  ID INT IDENTITY PRIMARY KEY,
  MemberID INT,
  CarNumber VARCHAR(12),
  ERCCode VARCHAR(9),
  CarModel INT,
  DLeasePrice INT,
  YLeasePrice INT,
  MLeasePrice INT,
  AreaCode VARCHAR(50),
  Status INT DEFAULT 0,
  IsDelete INT DEFAULT 0,
  IsPubilsh INT DEFAULT 1,
  PublishStartTime DATETIME,
  PublishEndTime DATETIME,
  IsAutoGear INT,
  Displacement REAL,
  CarLicense NVARCHAR(20),
  CarCase NVARCHAR(500),
  Color VARCHAR(20),
  UseAge VARCHAR(10),
  Reputation INT DEFAULT 0,
  Logo VARBINARY
);

CREATE TABLE ERCCarImages (
  CarID VARCHAR(12) PRIMARY KEY,
  LeftBeforeImg VARBINARY,
  RightBeforeImg VARBINARY,
  LeftAfterImg VARBINARY,
  SideParkingImg VARBINARY,
  DriveInteriorImg VARBINARY,
  FrontInteriorImg VARBINARY,
  FrontInteriorImg1 VARBINARY,
  BackInteriorImg VARBINARY
);

-- Orders. OrderClass 0 day or long rent, 1 wedding, 2 airport, 4 travel; IsOLinePay 0 unpaid,
-- 1 deposit, 2 full; Status 5 new, 3 cancelled.
CREATE TABLE ERCPreRentApply (
  ApplyID INT IDENTITY PRIMARY KEY,
  ApplyUser INT,
  Mobile VARCHAR(20),
  ForwardAddress NVARCHAR(200),
  Comment NVARCHAR(200),
  ExpectLeaseTime DATETIME,
  ExpectReturnTime DATETIME,
  IsForward INT,
  ApplyTime DATETIME,
  OrderClass INT,
  RemoteCarAddress INT,
  OnLinePay FLOAT,
  IsOLinePay INT DEFAULT 0,
  IsDelete INT DEFAULT 0,
  Status INT,
  HireType INT,
  ERCCode VARCHAR(9),
  CarNumber VARCHAR(12),
  IsDriving INT,
  ERCCarID INT,
  Resource INT
);

CREATE TABLE TakeBrideInfo (
  ApplyID INT,
  TakeBrideTime DATETIME,
  TakeBrideAddress NVARCHAR(200),
  ReachAddress NVARCHAR(200),
  HotelAddress NVARCHAR(200)
);

CREATE TABLE AirportShuttleInfo (
  ApplyID INT,
  ASIType INT,
  TakeTime DATETIME,
  TakeAddress NVARCHAR(200),
  ReachAddress NVARCHAR(200),
  FightNumber VARCHAR(20),
  Terminal VARCHAR(10),
  AirportCode VARCHAR(10)
);

-- UP_APP_ERCMemberPayChange(@ActionType 0 credit / 1 debit, @Amount, @ServiceTransID, @MemberID):
-- changes MemberAccounts.AvailableMoney and records the change in MemberAccountTrans.
CREATE ALIAS UP_APP_ERCMemberPayChange FOR 'standin.sqlserver.Procedures.memberPayChange';

-- CommonDataBast_CarList_WebApp and _WebApp2: a page of the published cars (see Procedures.carList).
CREATE ALIAS CommonDataBast_CarList_WebApp FOR 'standin.sqlserver.Procedures.carList';
CREATE ALIAS CommonDataBast_CarList_WebApp2 FOR 'standin.sqlserver.Procedures.carListByBrand';

-- UP_APP_ERCCarAccident(@Contact, @CarNumber, @ApplyID, @Owner, @Description, @Place, 4 photos): a claim.
CREATE ALIAS UP_APP_ERCCarAccident FOR 'standin.sqlserver.Procedures.carAccident';

-- UP_APP_ERCBasicinfo_PP_ADD: an owner's store; UP_APP_ERCCarinfo_ADD: an owner's car (see Procedures).
CREATE ALIAS UP_APP_ERCBasicinfo_PP_ADD FOR 'standin.sqlserver.Procedures.ownerAdd';
CREATE ALIAS UP_APP_ERCCarinfo_ADD FOR 'standin.sqlserver.Procedures.carAdd';

-- UP_APP_ERCMemberpointChange(@Type, @Code, @MemberID): points for an order ('MOrder') or for a
-- registration with an invite code ('ERCReg').
CREATE ALIAS UP_APP_ERCMemberpointChange FOR 'standin.sqlserver.Procedures.memberPointChange';
