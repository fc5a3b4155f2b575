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
