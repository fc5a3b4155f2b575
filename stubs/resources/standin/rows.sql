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
