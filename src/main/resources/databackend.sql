CREATE TABLE IF NOT EXISTS "Part" ("_UUID" VARCHAR(36) PRIMARY KEY, "Name" VARCHAR(64), "Material" VARCHAR(64), "Weight" INT);
MERGE INTO "Part" KEY ("_UUID") VALUES
  ('D-001', 'Shaft', 'Steel', 800),
  ('D-002', 'Washer', 'Steel', 2),
  ('D-003', 'Housing', 'Aluminium', 1200);
