-- Part of the stand-in for the native library JHSDK64 and its broker: the broker "localhost", its schema and its administrator's data.
-- Times are UTC seconds since 1970. Object ids of processes stay outside 200..218.
PRAGMA foreign_keys = OFF;

CREATE TABLE users (id INTEGER PRIMARY KEY, name TEXT UNIQUE NOT NULL, password TEXT, realname TEXT,
  email TEXT, phone TEXT, note TEXT, locked INTEGER DEFAULT 0, expired INTEGER DEFAULT 0,
  created INTEGER DEFAULT (strftime('%s','now')), modified INTEGER DEFAULT (strftime('%s','now')));
CREATE TABLE usergroups (id INTEGER PRIMARY KEY, name TEXT UNIQUE NOT NULL);
CREATE TABLE usergroup_members (grp INTEGER, user INTEGER);

CREATE TABLE projects (id INTEGER PRIMARY KEY, name TEXT UNIQUE NOT NULL, active INTEGER DEFAULT 1, note TEXT,
  creator INTEGER DEFAULT 1, created INTEGER DEFAULT (strftime('%s','now')),
  modifier INTEGER DEFAULT 1, modified INTEGER DEFAULT (strftime('%s','now')));
-- seq gives the lifecycle order; view is the state's working view.
CREATE TABLE states (id INTEGER PRIMARY KEY, project INTEGER NOT NULL, name TEXT NOT NULL, seq INTEGER NOT NULL,
  view INTEGER, note TEXT);
-- type: Working, Snapshot, Baseline; a snapshot names its state, the time it was taken and the path it covers.
CREATE TABLE views (id INTEGER PRIMARY KEY, project INTEGER NOT NULL, name TEXT NOT NULL, type TEXT NOT NULL,
  state INTEGER, taken INTEGER, path INTEGER, creator INTEGER DEFAULT 1, created INTEGER DEFAULT (strftime('%s','now')));
CREATE TABLE snapshot_versions (view INTEGER NOT NULL, version INTEGER NOT NULL);
-- type: the STR_*_PROCESSTYPE value; tostate: target of promote and demote; program, input,
-- allowinput: the user-defined process.
CREATE TABLE processes (id INTEGER PRIMARY KEY, state INTEGER NOT NULL, name TEXT NOT NULL, type TEXT NOT NULL,
  tostate INTEGER, description TEXT DEFAULT '', note TEXT DEFAULT '', program TEXT, input TEXT,
  allowinput INTEGER DEFAULT 1);

-- Repository paths (type 0) and items (type 1); parent is the path they are in, NULL for a root path.
CREATE TABLE items (id INTEGER PRIMARY KEY, project INTEGER NOT NULL, parent INTEGER, name TEXT NOT NULL,
  type INTEGER NOT NULL, creator INTEGER DEFAULT 1, created INTEGER DEFAULT (strftime('%s','now')),
  modifier INTEGER DEFAULT 1, modified INTEGER DEFAULT (strftime('%s','now')));
-- num orders the trunk versions (mapped names 0, 1, ...); a branch version has branch 1 and its
-- own mapped name. tag: N R M D F. package NULL: a baseline version. name: the item's name in it.
CREATE TABLE versions (id INTEGER PRIMARY KEY, item INTEGER NOT NULL, num INTEGER NOT NULL, mapped TEXT NOT NULL,
  tag TEXT NOT NULL DEFAULT 'N', package INTEGER, branch INTEGER DEFAULT 0, parent INTEGER, merged INTEGER,
  name TEXT, description TEXT DEFAULT '', data BLOB, creator INTEGER DEFAULT 1,
  created INTEGER DEFAULT (strftime('%s','now')), modifier INTEGER DEFAULT 1,
  modified INTEGER DEFAULT (strftime('%s','now')), clientmachine TEXT DEFAULT '', clientpath TEXT DEFAULT '');

CREATE TABLE pkggroups (id INTEGER PRIMARY KEY, project INTEGER NOT NULL, name TEXT NOT NULL);
CREATE TABLE pkggroup_members (grp INTEGER NOT NULL, package INTEGER NOT NULL);
CREATE TABLE packages (id INTEGER PRIMARY KEY, project INTEGER NOT NULL, name TEXT NOT NULL, state INTEGER NOT NULL,
  entered INTEGER DEFAULT (strftime('%s','now')), assignee INTEGER, priority INTEGER DEFAULT 0,
  description TEXT DEFAULT '', status TEXT DEFAULT 'Idle', notify INTEGER DEFAULT 0, creator INTEGER DEFAULT 1,
  created INTEGER DEFAULT (strftime('%s','now')), modifier INTEGER DEFAULT 1,
  modified INTEGER DEFAULT (strftime('%s','now')), UNIQUE (project, name));
-- action: create, promote, demote, move, approve, reject, update, ...
CREATE TABLE history (id INTEGER PRIMARY KEY, package INTEGER NOT NULL, action TEXT NOT NULL, user INTEGER,
  time INTEGER DEFAULT (strftime('%s','now')), fromstate INTEGER, tostate INTEGER, note TEXT DEFAULT '');
-- status: JCaConst APPROVE_STATUS_* (0 approved, 1 rejected).
CREATE TABLE approvals (id INTEGER PRIMARY KEY, package INTEGER NOT NULL, state INTEGER, user INTEGER,
  time INTEGER DEFAULT (strftime('%s','now')), status INTEGER NOT NULL, description TEXT DEFAULT '');

CREATE TABLE formtypes (id INTEGER PRIMARY KEY, name TEXT UNIQUE NOT NULL, tablename TEXT NOT NULL,
  active INTEGER DEFAULT 1, notify INTEGER DEFAULT 0);
-- type: JCaConst field types (1 int, 2 string, 3 blob, 4 timestamp); defval as text.
CREATE TABLE formtype_columns (id INTEGER PRIMARY KEY, formtype INTEGER NOT NULL, seq INTEGER NOT NULL,
  name TEXT NOT NULL, type INTEGER NOT NULL, maxlen INTEGER DEFAULT 0, defval TEXT);
CREATE TABLE forms (id INTEGER PRIMARY KEY, formtype INTEGER NOT NULL, name TEXT NOT NULL, active INTEGER DEFAULT 1,
  notify INTEGER DEFAULT 0, creator INTEGER DEFAULT 1, created INTEGER DEFAULT (strftime('%s','now')),
  modifier INTEGER DEFAULT 1, modified INTEGER DEFAULT (strftime('%s','now')));
CREATE TABLE form_values (form INTEGER NOT NULL, col INTEGER NOT NULL, value, PRIMARY KEY (form, col));
CREATE TABLE form_packages (form INTEGER NOT NULL, package INTEGER NOT NULL, PRIMARY KEY (form, package));
-- type: JCaConst ATTACHMENT_FILE or ATTACHMENT_URL.
CREATE TABLE form_attachments (id INTEGER PRIMARY KEY, form INTEGER NOT NULL, name TEXT NOT NULL, type INTEGER,
  compressed INTEGER DEFAULT 0, size INTEGER, data BLOB, creator INTEGER DEFAULT 1,
  created INTEGER DEFAULT (strftime('%s','now')));
CREATE TABLE form_history (id INTEGER PRIMARY KEY, form INTEGER NOT NULL, action TEXT NOT NULL, user INTEGER,
  time INTEGER DEFAULT (strftime('%s','now')), note TEXT DEFAULT '');

-- The versions each view shows: in a working view, the baseline versions and those whose package
-- is in the view's state or a later one; in a snapshot, what it froze.
CREATE VIEW view_versions AS
  SELECT w.id AS view, v.id AS version FROM views w
    JOIN states s ON s.id = w.state
    JOIN items i ON i.project = w.project
    JOIN versions v ON v.item = i.id
    LEFT JOIN packages p ON p.id = v.package
    LEFT JOIN states ps ON ps.id = p.state
    WHERE w.type = 'Working' AND (v.package IS NULL OR (ps.project = s.project AND ps.seq >= s.seq))
  UNION ALL
  SELECT view, version FROM snapshot_versions;

-- ---- data -----------------------------------------------------------------------------------
INSERT INTO users (id, name, password, realname, email) VALUES
  (1, 'harvest', 'harvest', 'Administrator', 'harvest@localhost'),
  (2, 'dev', 'dev', 'Developer', 'dev@localhost');
INSERT INTO users (id, name, password, realname, locked) VALUES (3, 'locked', 'locked', 'Locked Account', 1);
INSERT INTO users (id, name, password, realname, expired) VALUES (4, 'expired', 'expired', 'Expired Password', 1);
INSERT INTO usergroups (id, name) VALUES (1, 'Administrator'), (2, 'Public');
INSERT INTO usergroup_members VALUES (1, 1), (2, 1), (2, 2), (2, 3), (2, 4);

INSERT INTO projects (id, name, active, note) VALUES
  (1, 'Release 1', 1, 'first release'), (2, 'Release 2', 1, 'second release'), (3, 'Old Release', 0, 'retired');

INSERT INTO states (id, project, name, seq, view) VALUES
  (1, 1, 'Development', 1, 1), (2, 1, 'Test', 2, 2), (3, 1, 'Production', 3, 3),
  (4, 2, 'Development', 1, 4), (5, 2, 'Test', 2, 5), (6, 2, 'Production', 3, 6),
  (7, 3, 'Development', 1, 7);
INSERT INTO views (id, project, name, type, state) VALUES
  (1, 1, 'Development', 'Working', 1), (2, 1, 'Test', 'Working', 2), (3, 1, 'Production', 'Working', 3),
  (4, 2, 'Development', 'Working', 4), (5, 2, 'Test', 'Working', 5), (6, 2, 'Production', 'Working', 6),
  (7, 3, 'Development', 'Working', 7);

-- Processes of Release 1 (1001...) and Release 2 (2001...).
INSERT INTO processes (id, state, name, type, tostate) VALUES
  (1001, 1, 'CheckOut', 'CheckOutProcess', NULL), (1002, 1, 'CheckIn', 'CheckInProcess', NULL),
  (1003, 1, 'Approve', 'ApproveProcess', NULL), (1004, 1, 'Promote', 'PromoteProcess', 2),
  (1005, 1, 'Demote', 'DemoteProcess', NULL), (1006, 1, 'CreatePackage', 'CreatePackageProcess', NULL),
  (1007, 1, 'DeletePackage', 'DeletePackageProcess', NULL), (1008, 1, 'MovePackage', 'MovePackageProcess', NULL),
  (1009, 1, 'SwitchPackage', 'SwitchPackageProcess', NULL), (1010, 1, 'TakeSnapshot', 'TakeSnapshotProcess', NULL),
  (1011, 1, 'ConcurrentMerge', 'ConcurrentMergeProcess', NULL), (1012, 1, 'CrossEnvMerge', 'CrossEnvMergeProcess', NULL),
  (1013, 1, 'InteractiveMerge', 'InteractiveMergeProcess', NULL), (1014, 1, 'DeleteVersions', 'DeleteVersionsProcess', NULL),
  (1015, 1, 'ListVersion', 'ListVersionProcess', NULL), (1016, 1, 'RemoveItem', 'RemoveItemProcess', NULL),
  (1017, 1, 'RenameItem', 'RenameItemProcess', NULL), (1018, 1, 'MoveItem', 'MoveItemProcess', NULL),
  (1019, 1, 'RemovePath', 'RemovePathProcess', NULL), (1020, 1, 'RenamePath', 'RenamePathProcess', NULL),
  (1021, 1, 'MovePath', 'MovePathProcess', NULL),
  (1031, 2, 'Approve', 'ApproveProcess', NULL), (1032, 2, 'Promote', 'PromoteProcess', 3),
  (1033, 2, 'Demote', 'DemoteProcess', 1), (1034, 2, 'CheckOut', 'CheckOutProcess', NULL),
  (1041, 3, 'CheckOut', 'CheckOutProcess', NULL), (1042, 3, 'Demote', 'DemoteProcess', 2);
INSERT INTO processes (id, state, name, type, tostate) SELECT id + 1000, state + 3, name, type,
  CASE WHEN tostate IS NULL THEN NULL ELSE tostate + 3 END FROM processes WHERE id < 2000;
-- The user-defined process: a shell command of this machine that reads its input on stdin and
-- echoes it with its arguments.
INSERT INTO processes (id, state, name, type, description, note, program, input, allowinput) VALUES
  (1022, 1, 'UDP', 'UDPProcess', 'echo the input', 'reads its standard input',
   'sh -c ''echo "args: $*"; cat'' udp', 'default input', 1),
  (2022, 4, 'UDP', 'UDPProcess', 'echo the input', 'reads its standard input',
   'sh -c ''echo "args: $*"; cat'' udp', 'default input', 1);

-- Repository: a root path named after each active project, with src\hello.c and doc\readme.txt.
INSERT INTO items (id, project, parent, name, type) VALUES
  (1, 1, NULL, 'Release 1', 0), (2, 1, 1, 'src', 0), (3, 1, 1, 'doc', 0), (4, 1, 2, 'hello.c', 1), (5, 1, 3, 'readme.txt', 1),
  (6, 2, NULL, 'Release 2', 0), (7, 2, 6, 'src', 0), (8, 2, 6, 'doc', 0), (9, 2, 7, 'hello.c', 1), (10, 2, 8, 'readme.txt', 1);
INSERT INTO versions (item, num, mapped, tag, package, name, description, data)
  SELECT id, 0, '0', 'N', NULL, name, 'baseline', CASE name
    WHEN 'hello.c' THEN CAST('#include <stdio.h>' || char(10) || char(10) || 'int main(void)' || char(10) || '{' || char(10)
      || '    printf("hello, world\n");' || char(10) || '    return 0;' || char(10) || '}' || char(10) AS BLOB)
    WHEN 'readme.txt' THEN CAST('Hello' || char(10) || 'A small program that greets the world.' || char(10)
      || 'Build it with cc hello.c.' || char(10) AS BLOB)
    ELSE NULL END FROM items ORDER BY id;

INSERT INTO packages (id, project, name, state, assignee, priority, description) VALUES
  (1, 1, 'Package 1', 1, 1, 1, 'first package of Release 1'),
  (2, 2, 'Package 1', 4, 1, 1, 'first package of Release 2');
INSERT INTO history (package, action, user, tostate, note) VALUES (1, 'create', 1, 1, ''), (2, 'create', 1, 4, '');

-- Two form types with a column of each field type.
INSERT INTO formtypes (id, name, tablename) VALUES (1, 'Change Request', 'harChangeRequest'), (2, 'Comment', 'harComment');
INSERT INTO formtype_columns (formtype, seq, name, type, maxlen, defval) VALUES
  (1, 0, 'crtitle', 2, 64, ''), (1, 1, 'crpriority', 1, 0, '3'), (1, 2, 'crduedate', 4, 0, NULL), (1, 3, 'crattachment', 3, 0, NULL),
  (2, 0, 'cmtext', 2, 255, ''), (2, 1, 'cmrating', 1, 0, '0'), (2, 2, 'cmdate', 4, 0, NULL), (2, 3, 'cmdata', 3, 0, NULL);
