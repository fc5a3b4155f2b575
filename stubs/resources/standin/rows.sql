-- Rows the start command puts into the SQL Server stand-in: car brands (ParentID -1) and models.
INSERT INTO ERCCarModel (ID, Model, ParentID, IsDelete, ModelCase, IsShowIndex) VALUES
  (1, '大众', -1, 0, '', 1),
  (2, '丰田', -1, 0, '', 1),
  (3, '本田', -1, 0, '', 1),
  (11, '帕萨特', 1, 0, '', 1),
  (12, '朗逸', 1, 0, '', 1),
  (21, '凯美瑞', 2, 0, '', 1),
  (22, '卡罗拉', 2, 0, '', 1),
  (31, '雅阁', 3, 0, '', 1),
  (32, '思域', 3, 0, '', 1);

-- A province and its cities, airports and car colours.
INSERT INTO SYAreaInfo (AreaCode, AreaName, PathCode) VALUES
  ('350000', '福建', '1.117'),
  ('350100', '福州', '1.117.32'),
  ('350200', '厦门', '1.117.33');
INSERT INTO Airport (AirportCode, AirportName, PathCode) VALUES
  ('FOC', '福州长乐国际机场', '1.117.32'),
  ('XMN', '厦门高崎国际机场', '1.117.33');
INSERT INTO SYDictInfo (DictType, DictValue, DictName) VALUES
  (1, '1', '白色'), (1, '2', '黑色'), (1, '3', '红色');

-- A store in Fuzhou with the four cars whose prices the booking screens show; logos are small
-- solid PNG pictures (orange the store's, blue the cars').
INSERT INTO ERCBasicInfo (ERCCode, RegMobile, Address, WorkItemAreaCode, Lat, Lng, Logo) VALUES
  ('ERCFZ0362', '13800000000', '福州市鼓楼区五一中路88号', '350100', 26.0780, 119.3000, X'89504E470D0A1A0A0000000D49484452000000080000000808020000004B6D29DC000000114944415478DA63F8DDC38015310C2D090070C261C16B80287A0000000049454E44AE426082');
INSERT INTO ERCCarInfo (CarNumber, ERCCode, CarModel, DLeasePrice, YLeasePrice, MLeasePrice, AreaCode,
    PublishStartTime, PublishEndTime, IsAutoGear, Displacement, CarLicense, CarCase, Color, UseAge) VALUES
  ('ERCFZ0362001', 'ERCFZ0362', 12, 200, 150, 4000, '1.117.32', '2014-01-01', '2099-12-31', 0, 1.6, '闽A10001', '经济实用', '1', '2012'),
  ('ERCFZ0362002', 'ERCFZ0362', 11, 400, 300, 8000, '1.117.32', '2014-01-01', '2099-12-31', 0, 2.0, '闽A10002', '舒适宽敞', '2', '2013'),
  ('ERCFZ0362003', 'ERCFZ0362', 21, 800, 500, 15000, '1.117.32', '2014-01-01', '2099-12-31', 0, 2.5, '闽A10003', '商务接待', '2', '2013'),
  ('ERCFZ0362004', 'ERCFZ0362', 31, 1200, 800, 22000, '1.117.32', '2014-01-01', '2099-12-31', 0, 3.0, '闽A10004', '豪华享受', '1', '2014');
UPDATE ERCCarInfo SET Logo = X'89504E470D0A1A0A0000000D49484452000000080000000808020000004B6D29DC000000114944415478DA6390EB788A15310C2D0900644262C18128A6720000000049454E44AE426082';
