-- Stand-in for the company's SQL Server schema: the tables, columns and procedures the app names.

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

-- Cars that owners publish.
CREATE TABLE ERCCarInfoTest (
  ID INT IDENTITY PRIMARY KEY,
  ERCCode VARCHAR(9),
  CarNumber VARCHAR(12),
  CarModel INT,
  CarLicense NVARCHAR(20),
  DLeasePrice INT,
  UseAge INT,
  IsAutoGear INT,
  AuditResult INT
);

-- UP_APP_ERCMemberpointChange(@Type, @Code, @MemberID): points for an order ('MOrder') or for a
-- registration with an invite code ('ERCReg').
CREATE ALIAS UP_APP_ERCMemberpointChange FOR 'standin.sqlserver.Procedures.memberPointChange';
